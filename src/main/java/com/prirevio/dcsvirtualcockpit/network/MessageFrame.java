/*
 * Holds one incoming message while it is being assembled: a payload buffer sized to the announced
 * length, the message code, and how far the buffer has been filled.
 */
package com.prirevio.dcsvirtualcockpit.network;

/**
 * Data frame for a completed network message.
 */
public final class MessageFrame {

	public final int length;
	public final byte[] data;

	public int type;
	/**
	 * Number of payload bytes copied so far; the frame is complete when this equals length.
	 */
	public int position;
	public int offset;

	/**
	 * ctor
	 * @param length Message length.
	 */
	public MessageFrame(final int length) {

		this.length = length;
		this.data = new byte[length];
	}
}
