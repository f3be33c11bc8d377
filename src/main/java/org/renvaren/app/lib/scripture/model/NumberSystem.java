/*
 * Rewrites the ASCII digits in a number string into a system's own digits, one character at a
 * time.
 */
package org.renvaren.app.lib.scripture.model;

public class NumberSystem
{
    // The system's digits for 0 to 9
    private final String digits;

    public NumberSystem(String digits) {
        this.digits = digits;
    }

    /**
     * Other characters pass through unchanged, so with digits d, "30-31" becomes d[3] d[0] "-"
     * d[3] d[1].
     */
    public String format(String number) {
        StringBuilder result = new StringBuilder();
        for (char c : number.toCharArray())
            result.append(c >= '0' && c <= '9' ? digits.charAt(c - '0') : c);
        return result.toString();
    }
}
