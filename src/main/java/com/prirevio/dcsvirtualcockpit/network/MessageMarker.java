/*
 * Defines the byte sequence that starts every message on the wire, used by both the parser and
 * OutgoingMessage.
 */
package com.prirevio.dcsvirtualcockpit.network;

/**
 * Message markers. Declares the magic bytes used to delineate
 * the start of a message.
 */
public final class MessageMarker {

	public static final byte[] marker;

	// static constructor
	static {

		// getBytes() uses the platform default charset. For these ASCII characters the marker is 5
		// bytes, and the header sizes elsewhere are worked out from marker.length.
		marker = "<@$@>".getBytes();
	}
}
