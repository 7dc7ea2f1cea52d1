package com.telneria.base.lib.core.utils;

import com.telneria.base.lib.core.interfaces.IRunnableWithRetType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The common utilities.
 */
public final class CommonUtils {

    /**
     * The id generator.
     */
    private static final AtomicLong sNextGeneratedId = new AtomicLong(1);

    /**
     * Check if the obj is not null.
     *
     * @param obj    The obj to check.
     * @param action The action to run if the obj is not null.
     */
    public static void guardNotNull(Object obj, Runnable action) {
        if (obj != null) {
            action.run();
        }
    }

    /**
     * Check if the obj is not null.
     *
     * @param obj    The obj to check.
     * @param action The action to run if the obj is not null.
     * @param <T>    The parameter type.
     * @return The processed result.
     */
    public static <T> T guardNotNullWithRetVal(Object obj, IRunnableWithRetType<T> action) {
        if (obj != null) {
            return action.run();
        }
        // When obj is null, the action is not run.
        return null;
    }

    /**
     * Generate an unique id.
     *
     * @return The id.
     */
    public static long generateUniqueId() {
        // Returns the value before the increment, starting at 1. After Long.MAX_VALUE - 1 is
        // returned the counter wraps to 1, so 0, negatives and Long.MAX_VALUE are never returned.
        AtomicLong atomicLong = sNextGeneratedId;
        long oldValue;
        long newValue;
        do {
            oldValue = atomicLong.get();
            newValue = oldValue + 1;
            if (newValue > Long.MAX_VALUE - 1) {
                newValue = 1;
            }
        } while (!atomicLong.compareAndSet(oldValue, newValue));
        return oldValue;
    }

    /**
     * Convert the int value array to byte array.
     *
     * @param arrs The int values.
     * @return byte array. The low byte is the prior one.
     */
    public static byte[] byteArrayFromIntArray(int[] arrs) {
        // Null or empty input gives null, not an empty array.
        if (arrs == null || arrs.length == 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(arrs.length * 4);
        // The order must be set before asIntBuffer, because the view takes the byte order in
        // effect when it is created. For example, {1} becomes {1, 0, 0, 0}.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.asIntBuffer().put(arrs);
        return buffer.array();
    }

    /**
     * Get a int value from byte array.
     *
     * @param bytes The bytes to get int value from.
     * @param from  From which to get the value.
     * @return The int value.
     */
    public static int intFromByteArray(byte[] bytes, int from) {
        // Reads up to 4 little-endian bytes from the given start, and a shorter tail leaves the
        // high bytes 0, e.g. {0x01, 0x02} from 0 gives 513. Integer.MAX_VALUE marks null, empty or
        // out-of-range input, which cannot be told apart from decoding {FF, FF, FF, 7F}.
        if (bytes != null && bytes.length != 0) {
            if (from >= bytes.length) {
                return Integer.MAX_VALUE;
            }
            int len = Math.min(bytes.length - from, 4);
            int result = 0;
            for (int i = len - 1; i >= 0; --i) {
                // Masking with 0xFF stops sign extension of negative bytes.
                result = result << 8 | (bytes[from + i] & 0xFF);
            }
            return result;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Check if the bit mask contains the specify int flag.
     *
     * @param bitMask The bit mask.
     * @param flag    The flag.
     * @return true or false.
     */
    public static boolean bitMaskContainsFlag(int bitMask, int flag) {
        // True if any bit of flag is set, not all of them. A flag of 0 always gives false.
        return (bitMask & flag) != 0;
    }
}
