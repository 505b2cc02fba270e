/*
 * Value holder for a simulator command: a device id, a command code and one or more float values.
 */
package com.prirevio.dcsvirtualcockpit.network;

/**
 * A command for the simulator: device id, command code and values; each value is sent as its own
 * message.
 */
public final class Reading {

    public final int deviceId;
    public final int code;
    public final float[] values;

    /**
     * ctor
     */
    public Reading(int deviceId, int code, float value) {

        // A single value is wrapped in a one-element array so both constructors share one form.
        this(deviceId, code, new float[] { value });
    }

    /**
     * ctor
     */
    public Reading(int deviceId, int code, float[] values) {

        this.deviceId = deviceId;
        this.code = code;
        // The array is stored as passed, not copied.
        this.values = values;
    }
}
