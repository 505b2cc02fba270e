package com.prirevio.dcsvirtualcockpit.utilities;

public final class IndexUtils {

    /**
     * Wraps an index around the range 0..maxIndex.
     * Example: given maxIndex 5, index 6 will be wrapped to index 0
     * and index -1 to index 5.
     */
    public static int wrap(int maxIndex, int index) {
        // No modulo is applied. With maxIndex 5, -3 gives 5, 5 stays 5, and 9 gives 0.
        return index < 0 ? maxIndex : index > maxIndex ? 0 : index;
    }
}
