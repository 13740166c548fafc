package com.dormerex.impact_sensor.utils;

/**
 * Bitwise 32-bit CRC over a byte array, most significant bit first, for the parameter sets in
 * {@link Parameters}.
 */
public class CRC {

    public static class Parameters {
        /**
         * CRC-32/MPEG-2: polynomial 0x04C11DB7, initial value 0xFFFFFFFF, no reflection, no final
         * xor. "123456789" gives 0x0376E6E7.
         */
        public static final Parameters CRC32MPEG2 = new Parameters(0x04C11DB7L, 0xFFFFFFFFL, 0L);

        final long polynomial;
        final long init;
        final long finalXor;

        Parameters(long polynomial, long init, long finalXor) {
            this.polynomial = polynomial;
            this.init = init;
            this.finalXor = finalXor;
        }
    }

    private CRC() {
    }

    public static long calculateCRC(Parameters parameters, byte[] data) {
        long crc = parameters.init;
        for (byte b : data) {
            crc ^= (long) (b & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000L) != 0 ? (crc << 1) ^ parameters.polynomial : crc << 1;
            }
            crc &= 0xFFFFFFFFL;
        }
        return (crc ^ parameters.finalXor) & 0xFFFFFFFFL;
    }
}
