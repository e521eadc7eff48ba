/*
 * Three independent static helpers: urlEncode percent-encodes a string's bytes in the default
 * charset, normalize folds white space, and parseProperties reads separator-delimited lines in a
 * given encoding into a Hashtable of trimmed strings.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Small text helpers: URL encoding, white-space folding and "key=value" files.
 */
public final class TextUtil
{
    /** Encodes s as application/x-www-form-urlencoded: letters, digits and "-_.*" stay, space is '+'. */
    public static String urlEncode(String s) {
        StringBuffer out = new StringBuffer();
        // Works on bytes of the default charset, so a character that encodes to several bytes
        // becomes one %XX escape per byte.
        byte[] bytes = s.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes to 0..255, so c >> 4 and c & 15 index the hex
            // digits: '&' (38) gives %26.
            int c = bytes[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
                out.append((char) c);
            } else if (c == ' ') {
                out.append('+');
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return out.toString();
    }

    /** Each run of white space becomes one space; white space alone becomes nothing. */
    public static String normalize(String s) {
        StringBuffer out = new StringBuffer();
        boolean space = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                if (!space) {
                    out.append(' ');
                }
                // space records that the last thing written was a folded space, so "a \t b" gives
                // "a b"; leading and trailing runs each stay as one space.
                space = true;
            } else {
                out.append(c);
                space = false;
            }
        }
        // Only a result of exactly one space becomes empty.
        return out.toString().equals(" ") ? "" : out.toString();
    }

    /** Reads "key<separator>value" lines; lines without the separator and '#' comments are skipped. */
    public static Hashtable parseProperties(InputStream input, char separator, String encoding) throws IOException {
        Hashtable table = new Hashtable();
        InputStreamReader reader = new InputStreamReader(input, encoding);
        StringBuffer line = new StringBuffer();
        int c;
        do {
            c = reader.read();
            // A line ends at '\n' or at end of stream, so a last line without a newline is still
            // read; a '\r' before the '\n' is removed by trim.
            if (c == -1 || c == '\n') {
                String text = line.toString().trim();
                int at = text.indexOf(separator);
                // at > 0 skips lines starting with the separator, whose key would be empty; a
                // later duplicate key replaces the earlier value.
                if (at > 0 && !text.startsWith("#")) {
                    table.put(text.substring(0, at).trim(), text.substring(at + 1).trim());
                }
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        } while (c != -1);
        return table;
    }
}
