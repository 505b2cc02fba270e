/*
 * Builds the wire form of one message in the layout the parser reads: the marker, one code byte, a
 * four-byte little-endian payload length, then the payload.
 */
package com.prirevio.dcsvirtualcockpit.network;

/**
 * Holds information about an outgoing message.
 * Provides a byte[] with packet information to send on the wire.
 */
public final class OutgoingMessage {

    public final byte[] packet;

    /**
     * ctor
     * @param code Message code.
     * @param data Message body.
     */
    public OutgoingMessage(int code, byte[] data) {
        
        // A 5-byte marker plus 5 header bytes, so a 3-byte payload gives a 13-byte packet. data
        // must not be null because its length is read.
        byte[] packet = new byte[MessageMarker.marker.length + 5 + data.length];
        
        System.arraycopy(MessageMarker.marker, 0, packet, 0, MessageMarker.marker.length);
        // Only the low 8 bits of code are kept, so 300 is sent as 44.
        packet[MessageMarker.marker.length] = (byte)code;
        
        // length as little endian
        int value = data.length;
        byte[] lenBytes = new byte[4];
        
        // Unsigned shifts split the length lowest byte first, so 300 becomes 2C 01 00 00.
        lenBytes[0] = (byte) value;
        lenBytes[1] = (byte) (value >>> 8);
        lenBytes[2] = (byte) (value >>> 16);
        lenBytes[3] = (byte) (value >>> 24);
        
        int offset = MessageMarker.marker.length + 1;
        
        System.arraycopy(lenBytes, 0, packet, offset, 4);
        System.arraycopy(data, 0, packet, offset + 4, data.length);
        
        this.packet = packet;
    }
}
