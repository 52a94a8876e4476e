/*
 * Wraps a byte stream as buffered text and reads it to the end.
 */
package shz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * IO工具
 */
public final class IOHelp {
    private IOHelp() {
    }

    public static BufferedReader getBr(InputStream is, Charset charset) {
        return new BufferedReader(new InputStreamReader(is, charset));
    }

    /**
     * 读取全部文本(保留原换行)并关闭
     */
    public static String read(BufferedReader br) {
        // try-with-resources closes the reader, and with it the wrapped stream, even when reading
        // fails.
        try (BufferedReader reader = br) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            // Reads raw chars in 8192-char chunks rather than lines, so line endings come back
            // unchanged.
            for (int n; (n = reader.read(buf)) != -1; ) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            // The checked IOException becomes the unchecked PRException.
            throw PRException.of(e);
        }
    }
}
