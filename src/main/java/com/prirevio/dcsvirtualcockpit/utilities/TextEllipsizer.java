package com.prirevio.dcsvirtualcockpit.utilities;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Shortens text with an ellipsis when too large for the available space.
 */
public final class TextEllipsizer {
    /**
     * Replaces the end of the displayed string with an ellipsis when the string is
     * too large to fit in the available area.
     * @param string    The string to ellipsize
     * @param paint     A Paint instance that determines the size and style of
     *                  the text.
     * @param availWidth The available width in which to fit the text.
     * @return          The fitting string, or an empty string if none fits.
     */
    public static String ellipsize(String string, Paint paint, int availWidth) {
        // Each pass drops one more trailing character and appends "..." after the first pass:
        // "Radio" tries "Radio", "Radi...", "Rad...", "Ra...", "R...". A bare "..." is never
        // tried, and empty input returns "".
        for (int i=0; i<string.length(); i++) {
            String candidateString = string.substring(0, string.length() - i)
                    + (i == 0 ? "" : "...");
            Rect stringBounds = new Rect();
            paint.getTextBounds(candidateString, 0, candidateString.length(), stringBounds);
            // Width comes from the painted text bounds, so the result depends on the Paint's size
            // and typeface.
            if (stringBounds.width() <= availWidth) {
                return candidateString;
            }
        }
        return "";
    }
}
