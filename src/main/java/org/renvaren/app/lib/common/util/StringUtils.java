/*
 * Null-tolerant emptiness checks, integer parsers that give 0 for null or text without a usable
 * number, and Unicode normalization.
 */
package org.renvaren.app.lib.common.util;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
    private final static Pattern leadingNumber = Pattern.compile("^\\s*(\\d+)");
    private final static Pattern number = Pattern.compile("\\d+");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static int parseInt(CharSequence text) {
        if (text == null)
            return 0;
        Matcher matcher = leadingNumber.matcher(text);
        // Takes only digits at the start after whitespace, with no sign: " 40 dp" gives 40, while
        // "-5" and "px4" give 0.
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    public static int parseLastInt(CharSequence text) {
        int result = 0;
        if (text != null) {
            Matcher matcher = number.matcher(text);
            // Keeps the last run of digits: 1-30-31 gives 31, and text without digits gives 0.
            while (matcher.find())
                result = Integer.parseInt(matcher.group());
        }
        return result;
    }

    public static int toInt(CharSequence text) {
        if (text == null)
            return 0;
        try {
            // Parses the whole trimmed text with its sign: " -7 " gives -7, while 12a gives 0.
            return Integer.parseInt(text.toString().trim());
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String normalize(String text) {
        // NFC composes decomposed characters, so equal text compares equal after normalizing.
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
