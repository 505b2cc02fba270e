/*
 * Feeds frames built by OutgoingMessage into a MessageQueue one simulated socket read at a time,
 * running a fresh MessageParserTask after each read. Each test checks that the same three frames
 * come out however the stream is cut, and whatever junk or bad frames surround them.
 */
package com.prirevio.dcsvirtualcockpit.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of MessageParserTask/MessageQueue that every received frame goes through. */
@RunWith(RobolectricTestRunner.class)
public class MessageParserTest {

    private static final List<String> expected = Arrays.asList("11:1,2,3", "6:image bytes", "5:0101");

    @Test
    public void framesSplitAcrossReadsAreJoined() throws Exception {
        byte[] stream = join(frame(11, "1,2,3"), frame(6, "image bytes"), frame(5, "0101"));
        // Every cut point from 1 to length - 1 is tried, including cuts inside a header, and each
        // split must give the same three frames.
        for (int split = 1; split < stream.length; split++) {
            assertEquals("split at " + split, expected, parse(Arrays.copyOfRange(stream, 0, split),
                    Arrays.copyOfRange(stream, split, stream.length)));
        }
        byte[][] bytes = new byte[stream.length][];
        for (int i = 0; i < stream.length; i++) {
            bytes[i] = new byte[] {stream[i]};
        }
        assertEquals("one byte a read", expected, parse(bytes));
    }

    @Test
    public void junkAndBadLengthsAreSkipped() throws Exception {
        byte[] junk = "junk<@$".getBytes(StandardCharsets.US_ASCII);
        // Junk before and between frames is dropped without losing the frame that follows it.
        assertEquals(expected, parse(join(junk, frame(11, "1,2,3"), junk, frame(6, "image bytes"), frame(5, "0101"))));

        byte[] zeroLength = frame(17, "");
        byte[] negativeLength = frame(17, "");
        // Bytes 6 to 9 of this copy are set to 0xFF, the case the test calls a negative length;
        // neither this frame nor the zero-length one is delivered, and the frames around them
        // still arrive.
        Arrays.fill(negativeLength, 6, 10, (byte) 0xFF);
        assertEquals(expected, parse(zeroLength, frame(11, "1,2,3"), negativeLength,
                join(frame(6, "image bytes"), frame(5, "0101"))));
    }

    /** Hands each array to the parser as one read from the socket; returns "type:body" of each frame. */
    private static List<String> parse(byte[]... reads) {
        List<String> frames = new ArrayList<>();
        MessageQueue queue = new MessageQueue(frame -> frames.add(frame.type + ":" + new String(frame.data, StandardCharsets.US_ASCII)));
        for (byte[] read : reads) {
            queue.pending.add(read);
            // A new task runs for each read, yet split frames still come out whole, so unparsed
            // bytes stay in the queue between tasks.
            new MessageParserTask(queue).run();
        }
        return frames;
    }

    private static byte[] frame(int type, String body) {
        return new OutgoingMessage(type, body.getBytes(StandardCharsets.US_ASCII)).packet;
    }

    private static byte[] join(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
