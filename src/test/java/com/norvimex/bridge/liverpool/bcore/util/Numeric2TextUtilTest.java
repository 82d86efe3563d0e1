/*
 * Checks Numeric2TextUtil. convert spells an amount string in Spanish capitals, followed by the
 * currency word and the cents as NN/100, given the decimal and grouping separators; div breaks
 * such text into print lines of a given width.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Amount in words as printed on vouchers and checks.
 */
public class Numeric2TextUtilTest {

    @Test
    public void amountWithGroupingAndOneDecimalIsSpelledWithCents() {
        // The commas are grouping separators, and the single decimal digit 5 becomes the cents 50.
        assertEquals("MIL DOSCIENTOS TREINTA Y CUATRO PESOS 50/100",
                Numeric2TextUtil.convert("1,234.5", ".", ",", "PESOS"));
    }

    @Test
    public void irregularWordsAndMillions() {
        assertEquals("CIEN PESOS 00/100", Numeric2TextUtil.convert("100", ".", ",", "PESOS"));
        assertEquals("SETECIENTOS QUINCE PESOS 07/100", Numeric2TextUtil.convert("715.07", ".", ",", "PESOS"));
        assertEquals("VEINTIUN MIL CIENTO UN PESOS 00/100", Numeric2TextUtil.convert("21101", ".", ",", "PESOS"));
        assertEquals("DOS MILLONES TRESCIENTOS CUARENTA Y CINCO MIL SEISCIENTOS SETENTA Y OCHO PESOS 90/100",
                Numeric2TextUtil.convert("2,345,678.90", ".", ",", "PESOS"));
    }

    @Test
    public void millionsWithoutThousandsSpellNoThousandsGroup() {
        assertEquals("DOS MILLONES QUINCE PESOS 00/100", Numeric2TextUtil.convert("2,000,015", ".", ",", "PESOS"));
    }

    @Test
    public void textIsSplitIntoPrintLines() {
        // With width 15, MIL DOSCIENTOS is 14 characters and adding PESOS would pass 15, so the
        // break falls at that space.
        String[] lines = Numeric2TextUtil.div("MIL DOSCIENTOS PESOS 00/100", 15);
        assertArrayEquals(new String[] { "MIL DOSCIENTOS", "PESOS 00/100" }, lines);
    }
}
