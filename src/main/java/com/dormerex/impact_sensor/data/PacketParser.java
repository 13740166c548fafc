/*
 * Reassembles device packets from chunks of raw bytes, then checks and decodes them. Chunks are
 * appended to one shared buffer by tasks on a single-thread packet executor. A new-packet chunk or
 * checkRawBytesInBuffer first sends whatever is buffered through processPacket. processPacket
 * checks the header and CRC, unpacks 12-bit x/y/z samples and scaled values, and passes report
 * building to a second single-thread executor. Every non-null packet, verified or not, is also
 * stored as raw data in the app report.
 */
package com.dormerex.impact_sensor.data;

import android.util.Log;

import com.dormerex.impact_sensor.App;
import com.dormerex.impact_sensor.data.model.XyzGraphModel;
import com.dormerex.impact_sensor.data.model.XyzImpactModel;
import com.dormerex.impact_sensor.data.model.XyzReportsModel;
import com.dormerex.impact_sensor.utils.ByteUtils;
import com.dormerex.impact_sensor.utils.CRC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PacketParser {
    private static final int PACKET_LENGTH = 256;
    private static final String TAG = "PacketParser";
    /**
     * In the shown code this buffer is only read, reset or written inside packetExecutor tasks, so
     * a flush and a write never interleave.
     */
    private final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(PACKET_LENGTH);
    private final ExecutorService packetExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService graphExecutor = Executors.newSingleThreadExecutor();
    private final byte versionOne = 1;
    private final byte formatOne = 1;

    /**
     * The previous packet is flushed before the new chunk is written. The single-thread executor
     * keeps tasks in submission order, so chunks stay in arrival order.
     */
    public void addRawDataNewPacket(final byte[] bytes) {
        this.packetExecutor.execute(() -> {
            if (this.outputStream.size() != 0) {
                processPacket(this.outputStream.toByteArray());
                this.outputStream.reset();
            }
            writeData(bytes);
        });
    }

    public void addRawData(final byte[] data) {
        this.packetExecutor.execute(() -> writeData(data));
    }

    /**
     * Processes any bytes still buffered without adding new data. An empty buffer does nothing.
     */
    public void checkRawBytesInBuffer() {
        this.packetExecutor.execute(() -> {
            if (this.outputStream.size() != 0) {
                processPacket(this.outputStream.toByteArray());
                this.outputStream.reset();
            }
        });
    }

    private synchronized void writeData(byte[] bytes) {
        try {
            this.outputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void processPacket(byte[] data) {
        if (data == null) {
            return;
        }
        // The fixed header takes bytes 0 to 15, so shorter data can't be checked. It is only
        // stored as raw data.
        if (data.length < 16) {
            Log.d(TAG, "PACKET NOT VERIFIED");
            App.Companion.getReport().getXyzReportModel().addSensorRawData(data);
            return;
        }
        byte versionP = data[0];
        byte formatP = data[1];
        int payloadLen = ByteUtils.getValueFromByte(data[2]);
        int packetId = ByteUtils.getValueFromByte(data[3]);
        String timeStamp = ByteUtils.getTimeFromDevice(data[5], data[6], data[7], data[8], data[9], data[10], data[11]);
        // The received CRC in bytes 12 to 15 is reversed before it is hex-encoded, so it can be
        // compared as text with the calculated value.
        String receivedCrc = ByteUtils.byteArrayToHex(ByteUtils.reverse(Arrays.copyOfRange(data, 12, 16)));
        byte[] rawBytesForCalculation = ByteUtils.getArrayForCRC32Check(data);
        String calculatedCrc = ByteUtils.longToStringBytes(CRC.calculateCRC(CRC.Parameters.CRC32MPEG2, rawBytesForCalculation));
        // The declared payload must fit after the 16-byte header. For example, payloadLen 18 needs
        // at least 34 bytes, or the packet is rejected.
        boolean verified = receivedCrc.equals(calculatedCrc) && versionP == versionOne && formatP == formatOne && payloadLen + 16 <= data.length;
        XyzReportsModel xyzReportsModel = App.Companion.getReport().getXyzReportModel();
        if (verified) {
            final byte[] payLoadBytes = Arrays.copyOfRange(data, 16, payloadLen + 16);
            final ArrayList<Double> xPackets = new ArrayList<>();
            final ArrayList<Double> yPackets = new ArrayList<>();
            final ArrayList<Double> zPackets = new ArrayList<>();
            // An 18-byte payload gives two 9-byte groups, so four samples per axis. A short group
            // left over at the end is skipped by the length check below.
            byte[][] divided = ByteUtils.divideArray(payLoadBytes, 9).toArray(new byte[0][]);
            // Each 9-byte group packs two samples of three 12-bit axis values (x, y, z).
            for (byte[] divide : divided) {
                if (divide == null || divide.length < 9) {
                    continue;
                }
                // For example, bytes 0xAB and 0xCD give 0xABC: all of the first byte, then the
                // high nibble of the second.
                short packet1 = (short) (((divide[0] & 0xff) << 4) | ((divide[1] & 0xff) >> 4));
                short packet2 = (short) (((divide[1] & 0x0f) << 8) | (divide[2] & 0xff));
                short packet3 = (short) (((divide[3] & 0xff) << 4) | ((divide[4] & 0xff) >> 4));
                xPackets.add(getFormattedValue(ByteUtils.convertUnsigned12Bit(packet1)));
                yPackets.add(getFormattedValue(ByteUtils.convertUnsigned12Bit(packet2)));
                zPackets.add(getFormattedValue(ByteUtils.convertUnsigned12Bit(packet3)));
                short packet4 = (short) (((divide[4] & 0x0f) << 8) | (divide[5] & 0xff));
                short packet5 = (short) (((divide[6] & 0xff) << 4) | ((divide[7] & 0xff) >> 4));
                short packet6 = (short) (((divide[7] & 0x0f) << 8) | (divide[8] & 0xff));
                xPackets.add(getFormattedValue(ByteUtils.convertUnsigned12Bit(packet4)));
                yPackets.add(getFormattedValue(ByteUtils.convertUnsigned12Bit(packet5)));
                zPackets.add(getFormattedValue(ByteUtils.convertUnsigned12Bit(packet6)));
            }
            // Report objects are built on the graph executor so the packet thread can move on. The
            // sample lists are not changed after this point.
            this.graphExecutor.execute(() -> {
                String payloadString = ByteUtils.byteArrayToHex(payLoadBytes);
                xyzReportsModel.addImpactReport(new XyzImpactModel(formatP, packetId, payloadLen, timeStamp, calculatedCrc, xPackets.size(), payloadString));
                xyzReportsModel.addGraphReport(packetId, new XyzGraphModel(timeStamp, xPackets, yPackets, zPackets));
            });
        } else {
            Log.d(TAG, "PACKET NOT VERIFIED");
        }
        // Runs on the calling thread for every packet, so the raw entry may be recorded before the
        // graph task adds its reports.
        xyzReportsModel.addSensorRawData(data);
    }

    /**
     * Scales a raw sample down by ten, for example 123 becomes 12.3.
     */
    private double getFormattedValue(short value) {
        return value / 10.0d;
    }
}
