/*
 * Parses a BLE scan record's manufacturer data once, at construction, into fields read by plain
 * getters. The first manufacturer ID is written as little-endian bytes that hold a firmware marker
 * and a voltage reading. The payload's second byte marks whether there are impacts. An exception
 * is printed, and fields not yet assigned keep their defaults.
 */
package com.dormerex.impact_sensor.utils;

import android.bluetooth.le.ScanRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ScanRecordHelper {
    private String manufacturerData = "n/a";
    private int voltage = -1;
    private boolean isNoImpacts = false;
    private boolean isNewFirmware = true;

    public ScanRecordHelper(ScanRecord scanRecord) {
        handleScanRecord(scanRecord);
    }

    private void handleScanRecord(ScanRecord scanRecord) {
        try {
            // Only the first manufacturer entry is used.
            final int key = scanRecord.getManufacturerSpecificData().keyAt(0);

            ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(key);

            final byte[] bytes = scanRecord.getManufacturerSpecificData(key);

            // A low ID byte of 0xCD marks the older firmware.
            isNewFirmware = ByteUtils.getValueFromByte(buffer.array()[0]) != 0xCD;

            // Byte 1 is scaled by 16, e.g. 0xC8 gives 3200.
            voltage = ByteUtils.getValueFromByte(buffer.array()[1]) * 16;

            isNoImpacts = bytes[1] == 0x00;

            // The two ID bytes, low byte first, come before the payload in the hex string.
            manufacturerData =
                    ByteUtils.byteArrayToHex(Arrays.copyOfRange(buffer.array(), 0, 2)) +
                            ByteUtils.byteArrayToHex(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getManufacturerData() {
        return manufacturerData;
    }

    public int getVoltage() {
        return voltage;
    }

    public boolean isNoImpacts() {
        return isNoImpacts;
    }

    public boolean isNewFirmware() {
        return isNewFirmware;
    }
}
