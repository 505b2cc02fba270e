package com.prirevio.dcsvirtualcockpit.network.state;

import com.prirevio.dcsvirtualcockpit.utilities.ArrayUtils;

public final class ClockInfo {
    public String hours = "-";
    public String minutes = "-";
    public String seconds = "-";
    public String fraction = "--";
    public String suffix = "--";
    public int leftPosition = 0;
    public int rightPosition = 0;
    public String[] validFractions;

    public ClockInfo() {
        this.validFractions = new String[]{"00", "25", "50", "75"};
    }

    /**
     * The input needs at least 12 characters. A shorter string, or a non-digit at index 10 or 11,
     * throws, and the caller catches it. Minutes and seconds are one digit each: "12.3.425AM11"
     * gives 12, 3, 4, fraction 25, suffix AM, then 1 and 1.
     */
    public final void parse(String clockData) {
        String fractionCandidate = clockData.substring(6, 8);
        this.hours = clockData.substring(0, 2);
        this.minutes = clockData.substring(3, 4);
        this.seconds = clockData.substring(5, 6);

        // A fraction other than 00, 25, 50 or 75 becomes an empty string. Hours, minutes and
        // seconds are kept whatever they contain.
        if (!ArrayUtils.contains(this.validFractions, fractionCandidate)) {
            fractionCandidate = "";
        }
        this.fraction = fractionCandidate;
        this.suffix = clockData.substring(8, 10);
        this.leftPosition = Integer.parseInt(clockData.substring(10, 11));
        this.rightPosition = Integer.parseInt(clockData.substring(11, 12));
    }
}
