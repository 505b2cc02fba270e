package com.prirevio.dcsvirtualcockpit.utilities;

public final class IndexUtils {

    /**
     * Wraps an index around the range 0..maxLength.
     * Example: given length of 5, index 6 will be wrapped to index 0
     * and index -1 to index 5.
     */
    public static int clamp(int maxLength, int index) {
        // No modulo is applied. With maxLength 5, -3 gives 5, 5 stays 5, and 9 gives 0.
        return index < 0 ? maxLength : index > maxLength ? 0 : index;
    }
}
