/*
 * Gzip-compresses and decompresses whole byte arrays in memory; each call stands alone and shares
 * no state.
 */
package app.netutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    public static byte[] compress(byte[] bytes) throws IOException {
        // Null or empty input gives null here, whereas decompress hands the same input back.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(bytes);
        // Closing finishes the stream and writes the gzip trailer, so the bytes are taken from out
        // only afterwards.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[20480];
        int n;
        // read returns -1 at the end of the data, which ends the loop; each pass appends up to
        // 20480 bytes.
        while ((n = ungzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        ungzip.close();
        return out.toByteArray();
    }

}
