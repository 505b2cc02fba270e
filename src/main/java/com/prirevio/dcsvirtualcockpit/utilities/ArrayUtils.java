package com.prirevio.dcsvirtualcockpit.utilities;

/**
 * Utility methods that accept Java arrays.
 */
public final class ArrayUtils {

    /**
     * Determines whether the array contains the value.
     */
    public static boolean contains(String[] stringArray, String value) {
        // Linear scan by equals; a null element throws, while a null search value never matches.
        for (String arrayItem : stringArray) {
            if (arrayItem.equals(value)) return true;
        }
        return false;
    }
}
