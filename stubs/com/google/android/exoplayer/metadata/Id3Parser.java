// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.metadata.Id3Parser (ExoPlayer 1.x is
// not served by Maven Central). Reads the ID3v2.3/2.4 tags that the platform player hands on as
// timed metadata.
package com.google.android.exoplayer.metadata;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the frames of an ID3v2 tag by frame id: TXXX, PRIV and GEOB frames to their metadata
 * objects, any other frame to its raw bytes.
 */
public final class Id3Parser {

    private static final String[] CHARSETS = {"ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8"};

    private Id3Parser() {
    }

    public static Map<String, Object> parse(byte[] tag) {
        Map<String, Object> frames = new HashMap<>();
        // A tag shorter than 10 bytes or without the ID3 mark yields an empty map here, whereas
        // ExoPlayer's parser throws a ParserException.
        if (tag.length < 10 || tag[0] != 'I' || tag[1] != 'D' || tag[2] != '3') return frames;
        int version = tag[3];
        int end = Math.min(tag.length, 10 + synchsafe(tag, 6));
        int pos = 10;
        if ((tag[5] & 0x40) != 0) {
            // Extended header: its size counts itself in v2.4, not in v2.3.
            pos += version >= 4 ? synchsafe(tag, pos) : 4 + int32(tag, pos);
        }
        while (pos + 10 <= end && tag[pos] != 0) {
            String id = new String(tag, pos, 4, Charset.forName("ISO-8859-1"));
            int size = version >= 4 ? synchsafe(tag, pos + 4) : int32(tag, pos + 4);
            int start = pos + 10;
            if (size < 0 || start + size > end) break;
            byte[] body = Arrays.copyOfRange(tag, start, start + size);
            frames.put(id, frame(id, body));
            pos = start + size;
        }
        return frames;
    }

    private static Object frame(String id, byte[] body) {
        switch (id) {
            case "TXXX": {
                if (body.length < 1) break;
                int encoding = body[0];
                int[] cursor = {1};
                String description = text(body, cursor, encoding);
                String value = text(body, cursor, encoding);
                return new TxxxMetadata(description, value);
            }
            case "PRIV": {
                int[] cursor = {0};
                String owner = text(body, cursor, 0);
                return new PrivMetadata(owner, Arrays.copyOfRange(body, cursor[0], body.length));
            }
            case "GEOB": {
                if (body.length < 1) break;
                int encoding = body[0];
                int[] cursor = {1};
                String mimeType = text(body, cursor, 0);
                String filename = text(body, cursor, encoding);
                String description = text(body, cursor, encoding);
                return new GeobMetadata(mimeType, filename, description, Arrays.copyOfRange(body, cursor[0], body.length));
            }
        }
        return body;
    }

    /** Reads a string ended by a terminator (or by the end of the body) and moves the cursor past it. */
    private static String text(byte[] body, int[] cursor, int encoding) {
        int width = encoding == 1 || encoding == 2 ? 2 : 1;
        int start = cursor[0];
        int i = start;
        while (i + width <= body.length && !(body[i] == 0 && (width == 1 || body[i + 1] == 0))) {
            i += width;
        }
        int stop = Math.min(i, body.length);
        cursor[0] = Math.min(body.length, i + width);
        String charset = CHARSETS[encoding >= 0 && encoding < CHARSETS.length ? encoding : 0];
        return new String(body, start, stop - start, Charset.forName(charset));
    }

    private static int synchsafe(byte[] b, int pos) {
        return (b[pos] & 0x7F) << 21 | (b[pos + 1] & 0x7F) << 14 | (b[pos + 2] & 0x7F) << 7 | (b[pos + 3] & 0x7F);
    }

    private static int int32(byte[] b, int pos) {
        return (b[pos] & 0xFF) << 24 | (b[pos + 1] & 0xFF) << 16 | (b[pos + 2] & 0xFF) << 8 | (b[pos + 3] & 0xFF);
    }
}
