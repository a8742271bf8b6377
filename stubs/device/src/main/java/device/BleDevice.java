// Stand-in for a Bluetooth LE device near the phone (the bicycle's lock, another phone's beacon), which a
// test machine does not have: it advertises on Robolectric's Bluetooth, the host here, so the app's scans find it.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * A device in range: under its address and name it advertises the given 128-bit service UUIDs
 * (least significant byte first, as the air carries them), every second: the LE scans running then
 * hear it (scans with filters only when it matches them), the legacy LE scan callbacks too.
 */
public class BleDevice {

    private static final int RSSI = -60;
    /** How often the device advertises. */
    private static final long INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable advertising;

    private final String address;
    private final String name;
    private final UUID[] services;

    public BleDevice(String address, String name, UUID... services) {
        this.address = address;
        this.name = name;
        this.services = services;
    }

    /** The advertising record: flags, the complete list of 128-bit service UUIDs, the complete local name. */
    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(1 + 16 * services.length);
        out.write(0x07);
        for (UUID uuid : services) {
            long lsb = uuid.getLeastSignificantBits();
            long msb = uuid.getMostSignificantBits();
            for (int i = 0; i < 8; i++) {
                out.write((int) (lsb >>> (8 * i)) & 0xff);
            }
            for (int i = 0; i < 8; i++) {
                out.write((int) (msb >>> (8 * i)) & 0xff);
            }
        }
        byte[] label = name.getBytes(StandardCharsets.UTF_8);
        out.write(1 + label.length);
        out.write(0x09);
        out.write(label, 0, label.length);
        return out.toByteArray();
    }

    /**
     * Starts advertising, once every INTERVAL_MS until stop(); the phone's Bluetooth is switched on
     * as a user would.
     */
    public void advertise(Context context) {
        final BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        final byte[] record = scanRecord();
        final ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), RSSI, System.nanoTime());
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(result);
        stop();
        advertising = new Runnable() {
            @Override
            public void run() {
                for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(scanner).getActiveScans()) {
                    if (scan.scanCallback() != null && matches(scan.scanFilters(), result)) {
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
                for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
                    callback.onLeScan(device, RSSI, record);
                }
                handler.postDelayed(this, INTERVAL_MS);
            }
        };
        advertising.run();
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /** Stops advertising. */
    public void stop() {
        if (advertising != null) {
            handler.removeCallbacks(advertising);
            advertising = null;
        }
    }
}
