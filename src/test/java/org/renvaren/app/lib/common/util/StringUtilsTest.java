/*
 * Pins down StringUtils' rules for empty checks, the three number parsers and text normalisation,
 * including what each returns on null or bad input. Every parser gives 0 instead of throwing.
 */
package org.renvaren.app.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest
{
    @Test
    public void rulesAndErrorPaths() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isNotEmpty(null));
        assertTrue(StringUtils.isNotEmpty("a"));

        // parseInt reads the leading digits and ignores what follows ("16px" gives 16, "30-31"
        // gives 30); with no leading digit it gives 0.
        assertEquals(16, StringUtils.parseInt("16px"));
        assertEquals(30, StringUtils.parseInt("30-31"));
        assertEquals(0, StringUtils.parseInt("px16"));
        assertEquals(0, StringUtils.parseInt(null));

        // parseLastInt takes the trailing number, so a bridge "30-31" gives 31.
        assertEquals(31, StringUtils.parseLastInt("30-31"));
        assertEquals(25, StringUtils.parseLastInt("25"));
        assertEquals(0, StringUtils.parseLastInt("none"));
        assertEquals(0, StringUtils.parseLastInt(null));

        // toInt accepts only a whole-string number; "12a" gives 0.
        assertEquals(12, StringUtils.toInt("12"));
        assertEquals(0, StringUtils.toInt("12a"));
        assertEquals(0, StringUtils.toInt(null));

        // Normalising turns "e" plus a combining accent into the single precomposed character.
        assertEquals("\u00e9", StringUtils.normalize("e\u0301"));
    }
}
