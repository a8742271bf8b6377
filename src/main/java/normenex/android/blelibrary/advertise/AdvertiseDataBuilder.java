/*
 * Collects the advertisement payload in one platform builder, set up to always include the device
 * name and transmit power. Entries are only ever added, so each build reflects everything added so
 * far.
 */
package normenex.android.blelibrary.advertise;

import android.annotation.TargetApi;
import android.bluetooth.le.AdvertiseData;
import android.os.ParcelUuid;
import android.text.TextUtils;

@TargetApi(21)
class AdvertiseDataBuilder {
    AdvertiseData.Builder builder;

    AdvertiseDataBuilder() {
        builder = new AdvertiseData.Builder();
        builder.setIncludeDeviceName(true);
        // 设置是否广播TX Power
        builder.setIncludeTxPowerLevel(true);
    }

    /**
     * A null or empty string is skipped; a malformed one makes ParcelUuid.fromString throw
     * IllegalArgumentException.
     */
    void addServiceUuid(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            builder.addServiceUuid(ParcelUuid.fromString(uuid));
        }
    }

    /**
     * Unlike addServiceUuid, the string is parsed without an empty check.
     */
    void addServiceData(String uuid, byte[] data) {
        builder.addServiceData(ParcelUuid.fromString(uuid), data);
    }

    void addManufacturerData(int manufacturerId, byte[] data) {
        builder.addManufacturerData(manufacturerId, data);
    }

    @TargetApi(21)
    AdvertiseData build() {
        return builder.build();
    }

}
