// Stand-in for an impact recorder (IDR), a device that is not here: a Bluetooth LE peripheral on
// Robolectric's Bluetooth shadows. It advertises under its name, offers the service and
// characteristics of BleConstants, takes the PIN of its name, answers each command in its status
// characteristic, sends the impacts it is given as notifications and erases them when told. All
// it sends is computed from those impacts; a delay on its own thread stands for the radio.
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormerex.impact_sensor.bluetooth.BleConstants;
import com.dormerex.impact_sensor.utils.ByteUtils;
import com.dormerex.impact_sensor.utils.CRC;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Sensor {
    /** One recorded impact: its time and its samples, each {x, y, z} in tenths of G. */
    public static class Impact {
        final LocalDateTime time;
        final int[][] samples;

        public Impact(LocalDateTime time, int[][] samples) {
            this.time = time;
            this.samples = samples;
        }
    }

    private static final List<Sensor> switchedOn = new ArrayList<>();
    private static final int NOTIFICATION_SIZE = 20;
    private static final int GROUPS_PER_PACKET = 26;

    private final String name;
    private final List<Impact> impacts = new ArrayList<>();
    private final BluetoothDevice device;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private final BluetoothGattCharacteristic status = new BluetoothGattCharacteristic(
            BleConstants.INSTANCE.getSTATUS_CHARACTERISTIC_UUID(), BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(
            BleConstants.INSTANCE.getCONTROL_CHARACTERISTIC_UUID(), BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattCharacteristic impact = new BluetoothGattCharacteristic(
            BleConstants.INSTANCE.getIMPACT_CHARACTERISTIC_UUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final BluetoothGattDescriptor notifyConfig = new BluetoothGattDescriptor(
            BleConstants.INSTANCE.getNOTIFY_CHARACTERISTIC_CONFIG(), BluetoothGattDescriptor.PERMISSION_WRITE);

    private int voltage = 3600;
    private int rssi = -55;
    private int corruptTransfers = 0;
    private boolean recording = true;
    private boolean pinAccepted;
    private int eraseRemaining;
    private byte[] sentData = new byte[0];
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final List<byte[]> writes = new ArrayList<>();

    public Sensor(Context context, String name, List<Impact> impacts) {
        this.name = name;
        this.impacts.addAll(impacts);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The address comes from the name's hash behind a fixed D0:0D start, so a given name
        // always yields the same device within a run. A real peripheral's address does not come
        // from its name.
        String address = String.format("D0:0D:%02X:%02X:%02X:%02X", name.hashCode() & 0xFF,
                (name.hashCode() >> 8) & 0xFF, (name.hashCode() >> 16) & 0xFF, (name.hashCode() >> 24) & 0xFF);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::onConnect);
        impact.addDescriptor(notifyConfig);
        synchronized (switchedOn) {
            switchedOn.add(this);
        }
    }

    /** Switches off every sensor: each drops its link, so no session outlasts the test that made it. */
    public static void switchOffAll() {
        synchronized (switchedOn) {
            for (Sensor sensor : switchedOn) sensor.switchOff();
            switchedOn.clear();
        }
    }

    private void switchOff() {
        BluetoothGatt linked;
        synchronized (this) {
            radio.shutdownNow();
            linked = gatt;
        }
        // Switching off tells the app at once, on the caller's thread and with GATT_SUCCESS, and
        // skips the radio delay. On a phone, a peripheral that goes silent is reported only after
        // the link's supervision timeout, and with a status other than success.
        if (linked != null) app.onConnectionStateChange(linked, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Puts the advertisement in the air, where the next scan finds it. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, System.nanoTime()));
    }

    /** Manufacturer data as the app reads it: the id holds the firmware mark and voltage / 16. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        out.write(2); out.write(0x01); out.write(0x06);
        out.write(nameBytes.length + 1); out.write(0x09); out.write(nameBytes, 0, nameBytes.length);
        byte[] data = {0x01, (byte) Math.min(impacts.size(), 255), (byte) (recording ? 1 : 0)};
        out.write(data.length + 3); out.write(0xFF); out.write(0x01); out.write(voltage / 16);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    public synchronized void setSignal(int rssi) {
        this.rssi = rssi;
        if (gatt != null) ((ShadowBluetoothGatt) Shadow.extract(gatt)).setRssi(rssi);
    }

    /** The phone's GATT refuses the app's writes while it is busy with another operation. */
    public synchronized void phoneRefusesWrites(boolean refuses) {
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).setWriteCharacteristicResult(
                refuses ? BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY : BluetoothStatusCodes.SUCCESS);
    }

    /** Makes the radio damage one byte of each of the next transfers of impact data. */
    public synchronized void corruptTransfers(int count) {
        corruptTransfers = count;
    }

    public synchronized int impactCount() {
        return impacts.size();
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    /** Every command the app wrote, in order. */
    public synchronized List<byte[]> writes() {
        return new ArrayList<>(writes);
    }

    private synchronized void onConnect(BluetoothGatt connected) {
        gatt = connected;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(connected);
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link());
        BluetoothGattService service = new BluetoothGattService(
                BleConstants.INSTANCE.getDEVICE_SERVICE_UUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(status);
        service.addCharacteristic(control);
        service.addCharacteristic(impact);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(impact);
        shadowGatt.setRssi(rssi);
        pinAccepted = false;
        new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }

    /** Sits between the link and the app: hears each write, and hands the app every event late. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            later(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            later(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            later(() -> app.onReadRemoteRssi(g, rssi, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            later(() -> app.onCharacteristicRead(g, c, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c == control && !command(c.getValue().clone())) return;
            later(() -> app.onCharacteristicWrite(g, c, status));
        }
    }

    private void later(Runnable event) {
        try {
            // Every event is due a fixed 3 ms after it was scheduled, so all frames of one impact
            // transfer fall due together. They then run in order on the single radio thread. A
            // real link spreads notifications over its connection events.
            radio.schedule(event, 3, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException switchedOff) {
            // A sensor that is off sends nothing.
        }
    }

    /** Carries out one command; false when the sensor drops the link instead. */
    private synchronized boolean command(byte[] bytes) {
        writes.add(bytes);
        if (!pinAccepted) {
            if (Arrays.equals(bytes, ByteUtils.calculatePinByteArray(name))) {
                pinAccepted = true;
                status.setValue(new byte[]{0, bytes[0]});
                return true;
            }
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            later(() -> shadowGatt.notifyDisconnection(device.getAddress()));
            return false;
        }
        int code = bytes[0] & 0xFF;
        if (code == BleConstants.READ_COMMAND_TIME) {
            status.setValue(timeReply());
        } else if (code == BleConstants.READ_COMMAND_GENERAL_STATUS || code == BleConstants.READ_COMMAND_UPDATE_REPEAT) {
            status.setValue(generalStatus());
        } else if (code == BleConstants.READ_COMMAND_ALL_IMPACTS_START) {
            status.setValue(new byte[]{0, bytes[0]});
            sendImpacts();
        } else if (code == 40) {
            eraseRemaining = 3;
            status.setValue(new byte[]{0, bytes[0]});
        } else if (code == 50) {
            recording = bytes[1] == 1;
            status.setValue(new byte[]{0, bytes[0]});
        } else {
            status.setValue(new byte[]{0, bytes[0]});
        }
        return true;
    }

    private byte[] timeReply() {
        byte[] reply = new byte[13];
        reply[0] = (byte) BleConstants.READ_COMMAND_TIME;
        System.arraycopy(bcdTime(LocalDateTime.now()), 0, reply, 6, 7);
        return reply;
    }

    /** Type 20: erase progress at bytes 1-2 (low first), the CRC of all sent data at 14-17 (low first). */
    private byte[] generalStatus() {
        byte[] reply = new byte[18];
        reply[0] = (byte) BleConstants.READ_COMMAND_GENERAL_STATUS;
        reply[1] = (byte) eraseRemaining;
        long crc = CRC.calculateCRC(CRC.Parameters.CRC32MPEG2, sentData);
        for (int i = 0; i < 4; i++) reply[14 + i] = (byte) (crc >> (8 * i));
        if (eraseRemaining > 0 && --eraseRemaining == 0) impacts.clear();
        return reply;
    }

    private void sendImpacts() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        List<byte[]> frames = new ArrayList<>();
        int counter = 0;
        for (Impact recorded : impacts) {
            counter++;
            byte[] groups = groups(recorded.samples);
            for (int start = 0; start < groups.length; start += GROUPS_PER_PACKET * 9) {
                byte[] packet = packet(counter, recorded.time,
                        Arrays.copyOfRange(groups, start, Math.min(groups.length, start + GROUPS_PER_PACKET * 9)));
                all.write(packet, 0, packet.length);
                for (int offset = 0; offset < packet.length; offset += NOTIFICATION_SIZE - 1) {
                    byte[] frame = new byte[Math.min(NOTIFICATION_SIZE - 1, packet.length - offset) + 1];
                    frame[0] = (byte) (offset == 0 ? BleConstants.READ_COMMAND_ALL_IMPACTS_START
                            : BleConstants.READ_COMMAND_ALL_IMPACTS_CONTINUE);
                    System.arraycopy(packet, offset, frame, 1, frame.length - 1);
                    frames.add(frame);
                }
            }
        }
        sentData = all.toByteArray();
        if (corruptTransfers > 0 && !frames.isEmpty()) {
            corruptTransfers--;
            frames.get(frames.size() / 2)[1] ^= 0x5A;
        }
        frames.add(new byte[]{(byte) (impacts.isEmpty() ? BleConstants.READ_COMMAND_ALL_IMPACTS_NOT_FOUND
                : BleConstants.READ_COMMAND_ALL_IMPACTS_FINISHED)});
        for (byte[] frame : frames) {
            later(() -> {
                if (Arrays.equals(notifyConfig.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    app.onCharacteristicChanged(gatt, impact, frame);
                }
            });
        }
    }

    /** Header: version 1, format 1, payload length, counter, 0, BCD time, CRC (low byte first). */
    private static byte[] packet(int counter, LocalDateTime time, byte[] payload) {
        byte[] packet = new byte[16 + payload.length];
        packet[0] = 1;
        packet[1] = 1;
        packet[2] = (byte) payload.length;
        packet[3] = (byte) counter;
        System.arraycopy(bcdTime(time), 0, packet, 5, 7);
        System.arraycopy(payload, 0, packet, 16, payload.length);
        long crc = CRC.calculateCRC(CRC.Parameters.CRC32MPEG2, packet);
        for (int i = 0; i < 4; i++) packet[12 + i] = (byte) (crc >> (8 * i));
        return packet;
    }

    /** Two samples of three 12-bit values in each 9-byte group; an odd last sample is paired with zeros. */
    private static byte[] groups(int[][] samples) {
        int pairs = (samples.length + 1) / 2;
        byte[] out = new byte[pairs * 9];
        for (int pair = 0; pair < pairs; pair++) {
            int[] v = new int[6];
            for (int axis = 0; axis < 6; axis++) {
                int sample = pair * 2 + axis / 3;
                v[axis] = sample < samples.length ? samples[sample][axis % 3] & 0xFFF : 0;
            }
            for (int half = 0; half < 3; half++) {
                int first = v[half * 2], second = v[half * 2 + 1];
                out[pair * 9 + half * 3] = (byte) (first >> 4);
                out[pair * 9 + half * 3 + 1] = (byte) (((first & 0xF) << 4) | (second >> 8));
                out[pair * 9 + half * 3 + 2] = (byte) second;
            }
        }
        return out;
    }

    /** second, minute, hour, day, month, year low, year high, in BCD. */
    private static byte[] bcdTime(LocalDateTime time) {
        return new byte[]{bcd(time.getSecond()), bcd(time.getMinute()), bcd(time.getHour()),
                bcd(time.getDayOfMonth()), bcd(time.getMonthValue()), bcd(time.getYear() % 100), bcd(time.getYear() / 100)};
    }

    private static byte bcd(int value) {
        return (byte) ((value / 10) << 4 | value % 10);
    }
}
