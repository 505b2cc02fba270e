package com.prirevio.dcsvirtualcockpit.utilities;

/**
 * Utility methods that accept Java arrays.
 */
public final class ArrayUtils {

    /**
     * Determines whether the first array contains a value
     */
    public static boolean contains(String[] stringArray, String firstStringValue) {
        // Linear scan by equals; a null element throws, while a null search value never matches.
        for (String arrayItem : stringArray) {
            if (arrayItem.equals(firstStringValue)) return true;
        }
        return false;
    }
}
