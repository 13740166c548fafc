/*
 * Static helpers for a byte-level sensor protocol. They decode packed BCD bytes into numbers,
 * voltages and a date-time string, and convert between bytes and hex. They also split buffers into
 * fixed-size chunks, zero a four-byte field before a CRC check, and derive a seven-byte pin
 * command from a sensor ID with CRC-32/MPEG-2. The helpers hold no state; the higher-level ones
 * build on the small ones, e.g. getVoltage and getTimeFromDevice go through convertBCD9999, which
 * calls convertBCD99.
 */
package com.dormerex.impact_sensor.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ByteUtils {

    /**
     * Uppercase hex digits, indexed by nibble value 0 to 15.
     */
    private static final byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    private ByteUtils() {
    }

    /**
     * The low byte gives the two lowest decimal digits and the high byte the hundreds, e.g. 0x1234
     * gives 34 + 100 * 12 = 1234.
     */
    public static int convertBCD9999(short bcd) {
        final short low = (short) (bcd & 0xFF);
        final short high = (short) (bcd >> 8);

        return convertBCD99((byte) low) + 100 * convertBCD99((byte) high);
    }

    public static int getVoltage(byte high, byte low) {
        // The masks stop sign extension when the bytes are joined, e.g. high 0x03 and low 0x30
        // give 0x0330, which decodes to 330.
        return convertBCD9999((short) ((high & 0xFF) << 8 | (low & 0xFF)));
    }

    public static int getAdvState(byte[] frame) {
        // The frame needs at least 18 bytes; index 17 is read as an unsigned value.
        return getValueFromByte(frame[17]);
    }

    public static String longToStringBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(x);
        // Dropping the first 8 hex characters removes the upper four bytes and leaves the low 32
        // bits, e.g. 255 gives "000000FF".
        return byteArrayToHex(buffer.array()).substring(8);
    }

    public static byte longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(x);
        // Index 7 of the big-endian buffer is the least significant byte, the same as casting x to
        // byte.
        return buffer.array()[7];
    }

    /**
     * chunkSize must be positive, and a short trailing chunk is dropped, e.g. 10 bytes with
     * chunkSize 4 give two chunks and lose the last 2 bytes.
     */
    public static List<byte[]> divideArray(byte[] source, int chunkSize) {
        List<byte[]> result = new ArrayList<>();
        int start = 0;
        while (start < source.length) {
            int end = Math.min(source.length, start + chunkSize);
            if (end - start == chunkSize)
                result.add(Arrays.copyOfRange(source, start, end));
            start += chunkSize;
        }

        return result;
    }

    public static byte[] getArrayForCRC32Check(byte[] arrayChunk) {
        // The clone leaves the caller's array unchanged; the input needs at least 16 bytes, or the
        // put overflows.
        final byte[] _manageChunk = arrayChunk.clone();

        ByteBuffer byteBuffer = ByteBuffer.wrap(_manageChunk);
        ((Buffer) byteBuffer).position(12);
        byteBuffer.put(new byte[]{0x00, 0x00, 0x00, 0x00});

        return byteBuffer.array();
    }


    /**
     * The array is reversed in place, and the same array is returned.
     */
    public static byte[] reverse(byte[] array) {
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
        return array;
    }

    public static String byteArrayToHex(byte[] bytes) {

        // Null or empty input returns a placeholder text, not an empty string.
        if (bytes == null || bytes.length < 1) return "<none passed in>";

        byte[] hexChars = new byte[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }

        return new String(hexChars, StandardCharsets.UTF_8).trim();
    }

    /**
     * An odd length throws at charAt(i + 1). Non-hex characters are not rejected, because
     * Character.digit returns -1 for them. For example, "0A1F" gives {0x0A, 0x1F}.
     */
    public static byte[] hexArrayToByte(String hexStr) {
        int len = hexStr.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4)
                    + Character.digit(hexStr.charAt(i + 1), 16));
        }
        return data;
    }

    public static byte[] calculatePinByteArray(String sensorID) {
        final byte[] pins = new byte[6];

        // Each of the two passes adds three bytes to the six pin bytes.
        for (int i = 0; i < 2; i++) {
            final String pinArrayString = i == 0 ? sensorID + "GHh4782ls0xQqDJL" : sensorID + "jk65CVsWdpoeewxs";
            // getBytes uses the platform default charset.
            long checksum = CRC.calculateCRC(CRC.Parameters.CRC32MPEG2, pinArrayString.getBytes());

            for (int r = 0; r < 3; r++) {
                // Bytes 0 to 2 of the checksum are stored least significant first, e.g. 0x11223344
                // gives 0x44, 0x33, 0x22.
                pins[(i * 3) + r] = longToBytes((checksum >> r * 8) & 0xff);
            }
        }

        // The result is the 0xB1 command byte followed by the six pin bytes.
        ByteBuffer buffer = ByteBuffer.allocate(7);
        buffer.put((byte) 0xB1);
        buffer.put(pins);

        return buffer.array();
    }


    /**
     * Each field is BCD, and the year spans two bytes with the high byte holding the hundreds. The
     * time part of the month/day/year - hh:mm:ss result for hour 0x09, minutes 0x05 and second
     * 0x30 is "09:05:30".
     */
    public static String getTimeFromDevice(byte second, byte minutes, byte hour, byte day, byte month, byte yearLow, byte yearHigh) {
        final short _second = convertBCD99(second);
        final short _minutes = convertBCD99(minutes);
        final short _hour = convertBCD99(hour);
        final short _day = convertBCD99(day);
        final short _month = convertBCD99(month);
        final int _year = convertBCD9999((short) ((yearHigh & 0xFF) << 8 | (yearLow & 0xFF)));

        return String.format(Locale.getDefault(), "%s/%s/%d - %s:%s:%s",
                checkTimeValueFormat(_month),
                checkTimeValueFormat(_day),
                _year,
                checkTimeValueFormat(_hour),
                checkTimeValueFormat(_minutes),
                checkTimeValueFormat(_second)
        );
    }

    /**
     * Bytes 1 and 2 are read as a signed little-endian short, e.g. 0x10 then 0x02 give 0x0210 =
     * 528; the array needs at least 3 bytes.
     */
    public static short getEraseValue(byte[] bytes) {
        final ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(bytes[1]);
        byteBuffer.put(bytes[2]);

        return byteBuffer.getShort(0);
    }

    private static String checkTimeValueFormat(short value) {
        String realValue = String.valueOf(value);

        // A single-digit value gets a leading zero, so 7 becomes "07".
        return realValue.length() == 1 ? "0" + value : realValue;
    }

    public static short convertBCD99(byte bcd) {
        // The high nibble is the tens digit and the low nibble the units, e.g. 0x59 gives 59.
        return (short) ((bcd & 0x0F) + 10 * ((bcd & 0xF0) >> 4));
    }

    public static short convertUnsigned12Bit(short t) {
        // The input is read as a 12-bit two's-complement value in 0 to 0xFFF, e.g. 0x7FF stays
        // 2047, 0xFFF gives -1 and 0x800 gives -2048.
        return (short) (t <= 0x7ff ? t : -(0x1000 - t));
    }

    public static int getValueFromByte(byte value) {
        // The mask turns a signed byte into 0 to 255.
        return value & 0xFF;
    }

}
