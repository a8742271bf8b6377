/*
 * Parses a BLE advertising record. The record is a run of entries, each a length byte, a type byte
 * and length minus one data bytes. fromScanRecord walks the entries and collects 16-, 32- and
 * 128-bit service UUIDs and the local name. uuid128 reverses the byte order of 128-bit UUIDs. The
 * address, signal strength and record can also be set afterwards through the setters.
 */
package normenex.android.blelibrary.scan;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 广播包解析结果：服务 UUID、设备名，以及扫描时的地址、信号强度和原始数据
 */
public class ScanRecordData {

	private static final int TYPE_UUID16_PARTIAL = 0x02;
	private static final int TYPE_UUID16 = 0x03;
	private static final int TYPE_UUID32_PARTIAL = 0x04;
	private static final int TYPE_UUID32 = 0x05;
	private static final int TYPE_UUID128_PARTIAL = 0x06;
	private static final int TYPE_UUID128 = 0x07;
	private static final int TYPE_NAME_SHORT = 0x08;
	private static final int TYPE_NAME = 0x09;

	private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805F9B34FB";

	/**
	 * Null, never empty, when no UUID entry is found.
	 */
	private List<String> uuids;
	private String deviceName;
	private String deviceAddr;
	private int rssi;
	private byte[] scanRecord;

	/**
	 * Reads the advertised service UUIDs (upper case, in the 8-4-4-4-12 form; short ones on the
	 * Bluetooth base UUID) and the local name. A record without UUIDs gives null UUIDs; a null
	 * record gives null. Parsing stops at the first zero-length or truncated entry.
	 */
	public static ScanRecordData fromScanRecord(byte[] record) {
		if (record == null) {
			return null;
		}
		ScanRecordData data = new ScanRecordData();
		List<String> uuids = new ArrayList<String>();
		int pos = 0;
		while (pos < record.length) {
			int length = record[pos] & 0xff;
			// A zero length ends the data. An entry longer than the bytes left is not read: length
			// 5 at pos 8 of a 10-byte record needs 14 bytes.
			if (length == 0 || pos + 1 + length > record.length) {
				break;
			}
			int type = record[pos + 1] & 0xff;
			int start = pos + 2;
			int dataLength = length - 1;
			switch (type) {
				case TYPE_UUID16_PARTIAL:
				case TYPE_UUID16:
					// Reads whole pairs only, low byte first: five data bytes give two UUIDs and
					// the last byte is skipped, and bytes 0D 18 become 0000180D followed by the
					// base tail.
					for (int i = start; i + 2 <= start + dataLength; i += 2) {
						uuids.add(String.format(Locale.US, "0000%02X%02X", record[i + 1], record[i]) + BASE_UUID_TAIL);
					}
					break;
				case TYPE_UUID32_PARTIAL:
				case TYPE_UUID32:
					for (int i = start; i + 4 <= start + dataLength; i += 4) {
						uuids.add(String.format(Locale.US, "%02X%02X%02X%02X", record[i + 3], record[i + 2],
								record[i + 1], record[i]) + BASE_UUID_TAIL);
					}
					break;
				case TYPE_UUID128_PARTIAL:
				case TYPE_UUID128:
					for (int i = start; i + 16 <= start + dataLength; i += 16) {
						uuids.add(uuid128(record, i));
					}
					break;
				case TYPE_NAME_SHORT:
				case TYPE_NAME:
					// A later name entry replaces an earlier one, so a complete name after a short
					// one wins.
					data.deviceName = new String(record, start, dataLength, Charset.forName("UTF-8"));
					break;
				default:
					break;
			}
			// Skips the length byte, then length bytes of type and data.
			pos += length + 1;
		}
		data.uuids = uuids.isEmpty() ? null : uuids;
		data.scanRecord = record;
		return data;
	}

	/**
	 * 128-bit UUIDs are sent least significant byte first.
	 */
	private static String uuid128(byte[] record, int offset) {
		StringBuilder sb = new StringBuilder(36);
		for (int i = 15; i >= 0; i--) {
			sb.append(String.format(Locale.US, "%02X", record[offset + i]));
			// Dashes after the 4th, 6th, 8th and 10th output bytes give the 8-4-4-4-12 grouping.
			if (i == 12 || i == 10 || i == 8 || i == 6) {
				sb.append('-');
			}
		}
		return sb.toString();
	}

	public List<String> getUuids() {
		return uuids;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public void setDeviceAddr(String deviceAddr) {
		this.deviceAddr = deviceAddr;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setScanRecord(byte[] scanRecord) {
		this.scanRecord = scanRecord;
	}
}
