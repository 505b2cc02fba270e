package com.prirevio.dcsvirtualcockpit.network;

/**
 * Holds simulator data received from the server.
 */
public final class Reading {

    public final int kind;
    public final int code;
    public final float[] values;

    /**
     * ctor
     */
    public Reading(int kind, int code, float value) {

        this(kind, code, new float[] { value });
    }

    /**
     * ctor
     */
    public Reading(int kind, int code, float[] values) {

        this.kind = kind;
        this.code = code;
        this.values = values;
    }
}
