/*
 * Drains the MessageQueue's pending chunks on a worker thread and cuts the byte stream into
 * MessageFrames. Each chunk is joined to any leftover bytes. A loop then alternates between
 * filling the frame in progress and searching for the next header, which is the marker, one code
 * byte and a four-byte little-endian length. Finished frames go to the queue's listener. A header
 * that has not fully arrived is kept as leftover, while the queue's current frame carries a
 * partial payload over to the next chunk. The task ends when the queue is empty and clears running
 * so onData can start another.
 */
package com.prirevio.dcsvirtualcockpit.network;

import android.util.Log;

/**
 * Parses through incoming messages into MessageFrames.
 * 
 * When a single message frame is read out of the data buffer,
 * it is handed to the queue's CompleteMessageListener.
 */
final class MessageParserTask
	implements Runnable {

	private final MessageQueue queue;

	/**
	 * ctor
	 * @param queue The message queue to monitor and parse for new data.
	 */
	MessageParserTask(MessageQueue queue) {
		
		this.queue = queue;
	}

	@Override
	public final void run() {

		MessageQueue q = this.queue;

		try {

			// while we have something in the buffer...
			while (true) {

				// poll returns null once the queue is empty, which ends this run.
				byte[] b = q.pending.poll();

				if (b == null) {

					// nothing to read. time to break
					break;

				} else {

					// Leftover is only set when a header is incomplete, so the buffer is the
					// leftover followed by the new chunk. For example, 7 leftover bytes plus a
					// 20-byte chunk give a 27-byte buffer.
					int previousLength = q.leftover.length;

					// create a new byte array that is big enough
					// to hold any previous incomplete message combined
					// with the current data to be parsed
					byte[] data =
							new byte[q.leftover.length + b.length];

					// copy any existing leftover bytes from a previous
					// incomplete message into the new buffer
					// and clear the previous leftover to save heap
					if (q.leftover.length > 0) {

						System.arraycopy(
								q.leftover,
								0,
								data,
								0,
								q.leftover.length);

						// Leftover is replaced with an empty array once copied so the same bytes
						// are not added in front twice.
						q.leftover = new byte[0];
					}

					System.arraycopy(
							b,
							0,
							data,
							previousLength,
							b.length);

					// start position of new data - begin at the start
					// of the buffer
					int start = 0;
					// Becomes true once every byte of the buffer has been copied into a frame,
					// kept as leftover or passed over.
					boolean bytesConsumed = false;

					do {

						// if we're already parsing a message, read it in
						if (q.current != null) {

                            // Copies as much payload as both the frame and the buffer allow. For
                            // example, a 100-byte frame at position 40 with 30 bytes left in the
                            // buffer takes all 30 and stays incomplete at position 70.
                            if (q.current.length > q.current.position) {

                                // copy the required number of bytes
                                final int toCopy =
                                    Math.min(
                                        q.current.length - q.current.position,
                                        data.length - start);

                                System.arraycopy(
                                    data,
                                    start,
                                    q.current.data,
                                    q.current.position,
                                    toCopy);

                                // increase destination position
                                q.current.position += toCopy;

                                // increase start position
                                start += toCopy;
                            }

							// A completed frame is handed over before current is cleared, so the
							// listener gets a full frame and the search can carry on from start in
							// the same buffer.
							if (q.current.position == q.current.length) {

								// message complete. dequeue it
								q.listener.onMessageComplete(q.current);

								q.current = null;
								// With parsing false, the header search below runs in this same
								// pass.
								q.parsing = false;

							} else {

                                // frame is still incomplete; keep reading
								// into it with the next data
                                q.parsing = true;
                            }

                            // When a frame ends partway through the buffer, start is still short
                            // of the end, so the loop continues and searches the remaining bytes
                            // for the next header.
                            bytesConsumed = start >= data.length;
                        }

						// if we are not parsing, look for something to parse
						if (!q.parsing && start < data.length) {

							// look for the opening marker to start
							// a message frame

							MessageFrame newFrame = null;

							// make sure we have enough bytes to even
							// test for a message
							if (data.length - start >=
									MessageMarker.marker.length + 5) {

                                // look for the message marker
                                byte[] marker = MessageMarker.marker;

                                if (marker == null) {

                                    throw new IllegalArgumentException("Search array cannot be null.");
                                }

                                if (start < 0) {

                                    throw new IndexOutOfBoundsException("Start index cannot be less than zero.");
                                }

                                if (start > data.length) {

                                    throw new ArrayIndexOutOfBoundsException(String.format(
                                        "Start index %s cannot be greater than searched length %s.",
                                        data.length,
                                        start));
                                }

                                // Forward scan for the marker beginning at start. markerStart ends
                                // as the index of the first full match, or -1 if there is none.
                                int markerStart = start;

                                search:
                                while (true) {

                                    // Stops once a whole marker can no longer fit. For example,
                                    // with a 12-byte buffer and a 5-byte marker the last candidate
                                    // is index 7, which also keeps the comparison below within
                                    // bounds.
                                    if (markerStart > data.length - marker.length) {

                                        // marker not found
                                        markerStart = -1;
                                        break;
                                    }

                                    if (data[markerStart] == marker[0]) {

                                        int skip = -1;

                                        for (int i = 0; i < marker.length; i++) {

                                            int index = markerStart + i;

                                            // At i == 0 this test always holds because marker[0]
                                            // has already been matched. skip therefore becomes 0,
                                            // and a failed comparison moves the scan on by one
                                            // byte through the increment below.
                                            if (data[index] == marker[0] && skip == -1) {

                                                skip = i;
                                            }

                                            if (data[index] != marker[i]) {

                                                break;
                                            }

                                            // Reaching the last index means every marker byte
                                            // matched, so the labelled break leaves the scan with
                                            // markerStart at the match.
                                            if (i == marker.length - 1) {

                                                // whole marker matched
                                                break search;
                                            }
                                        }

                                        if (skip == -1) {

                                            skip = marker.length;
                                        }

                                        markerStart += skip;
                                    }

                                    markerStart++;
                                }

                                if (markerStart >= 0) {

                                    // attempt to read the length, located next after the
									// marker and message code bytes
									int messageLength = -1;

									// After the marker comes one code byte and then the four
									// length bytes. So with a 5-byte marker found at index m, the
									// length sits at m+6 to m+9 and the payload starts at m+10.
									int lengthStart =
										markerStart +
										MessageMarker.marker.length +
										1;

									// The length bytes can lie past the buffer end when the marker
									// was found late. messageLength then stays -1 and the header
									// is treated as bad.
									if (lengthStart + 4 <= data.length) {

										// interpret as little endian
										messageLength =
												((data[lengthStart + 3] & 0xFF) << 24) |
												((data[lengthStart + 2] & 0xFF) << 16) |
												((data[lengthStart + 1] & 0xFF) << 8) |
												(data[lengthStart] & 0xFF);
									}

									// Little-endian puts the lowest byte first, so 2C 01 00 00
									// gives 300. A set top bit makes the int negative, and
									// negative values, zero and -1 are all rejected here.
									if (messageLength > 0) {

										// create the new frame - we still need to read the
										// message contents as well
										newFrame = new MessageFrame(messageLength);

										newFrame.offset =
											markerStart +
											MessageMarker.marker.length +
											5;

										// The code byte is kept as a signed Java byte, so codes
										// 128 to 255 arrive in type as -128 to -1.
										newFrame.type = data[markerStart + MessageMarker.marker.length];

									} else {

										// A bad length does not stop the parsing of later chunks.
										// The rest of this buffer is passed over by the
										// bytesConsumed assignment below.
										Log.e("MessageParser", String.format(
												"Found STX but the length to read was bad! (%s)",
												messageLength));
									}
								}

                                if (newFrame != null) {

                                    q.current = newFrame;

                                    // continue reading right after the frame header
                                    start = q.current.offset;

                                    // if there is still more data to read, indicate we're parsing.
                                    q.parsing = (data.length - start) > 0;
                                    // If the header ended exactly at the end of the buffer, the
                                    // frame stays current with nothing copied, and the next chunk
                                    // fills it from position 0.
                                    bytesConsumed = !q.parsing;

                                    // continue jumps to the loop condition. If bytes remain, the
                                    // next pass copies payload starting at the frame's offset.
                                    continue;
                                }

							} else {

								// storing as leftover - need more data to
								// read the frame header
								int leftoverLength = data.length - start;

                                // Fewer than marker.length + 5 bytes remain, which is too few for
                                // a whole header. They are saved and put in front of the next
                                // chunk; with a 5-byte marker, for example, 8 trailing bytes end
                                // up here.
                                q.leftover = new byte[leftoverLength];

								// copy remainder to leftover
								System.arraycopy(
                                    data,
                                    start,
									q.leftover,
                                    0,
                                    leftoverLength);
							}

							// Reached either after a partial header was saved or when no usable
							// header was found. In the second case the bytes from start onward are
							// not kept.
							bytesConsumed = true;
						}

					} while (!bytesConsumed);
				}
			}

		} catch (Exception ex) {

			// An exception ends this run but leaves leftover and current as they were for the next
			// parser thread.
			Log.e("MessageParser", "Exception", ex);
			ex.printStackTrace();
		}

		// Cleared on both normal and exceptional exit, so onData will start a new parser thread
		// for the next chunk.
		q.running = false;
	}
}
