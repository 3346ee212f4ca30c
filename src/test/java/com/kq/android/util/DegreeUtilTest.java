/*
 * Checks DegreeUtil's conversions between decimal-degree strings and D:M:S strings, including
 * rounding carries, sign and hemisphere handling, and invalid input. The second argument of
 * degreeToDMS picks the output form, judged by these results: 2 gives a two-digit latitude with
 * N/S, 3 a longitude with E/W, 1 a signed three-digit value and 0 a bare value. Invalid input in
 * either direction gives an empty string.
 */
package com.kq.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DegreeUtilTest {

    @Test
    public void degreesToDmsAndBack() {
        // 0.5125° is 30.75', which is 30' plus 0.75 × 60 = 45".
        assertEquals("30:30:45.00000N", DegreeUtil.degreeToDMS("30.5125", 2));
        assertEquals("-030:30:45.00000", DegreeUtil.degreeToDMS("-30.5125", 1));
        assertEquals("30.512500000", DegreeUtil.DMStoDegree("30:30:45.00000"));
        // A trailing S makes the degree value negative. The result always has nine decimals.
        assertEquals("-30.512500000", DegreeUtil.DMStoDegree("30:30:45.00000S"));
    }

    @Test
    public void hemispheresAndBadInput() {
        assertEquals("120:00:00.00000W", DegreeUtil.degreeToDMS("-120", 3));
        // A seconds field without decimals is accepted.
        assertEquals("-120.000000000", DegreeUtil.DMStoDegree("120:00:00W"));
        // a carried 60 seconds becomes the next minute
        assertEquals("10:01:00.00000", DegreeUtil.degreeToDMS("10.0166666666666", 0));
        assertEquals("", DegreeUtil.degreeToDMS("abc", 0));
        // A form number outside the ones accepted gives an empty string.
        assertEquals("", DegreeUtil.degreeToDMS("10", 7));
        assertEquals("", DegreeUtil.DMStoDegree("30.5"));
        assertEquals("", DegreeUtil.DMStoDegree(""));
        assertEquals("", DegreeUtil.DMStoDegree("30:3o:45N"));
        // Only two fields plus a letter is rejected.
        assertEquals("", DegreeUtil.DMStoDegree("30:30S"));
    }

    @Test
    public void roundedFieldsCarryAndANegativeZeroDegreeKeepsItsSign() {
        // 121.99999999999999 is 121° 59' 59.99999999996", which rounds to 122° 00' 00"
        assertEquals("122:00:00.00000", DegreeUtil.degreeToDMS("121.99999999999999", 1));
        // 0.0027777775° is 9.999999", which rounds to 10"
        assertEquals("30:00:10.00000", DegreeUtil.degreeToDMS("30.0027777775", 0));
        // A "-00" degree field still makes the result negative.
        assertEquals("-0.500000000", DegreeUtil.DMStoDegree("-00:30:00"));
    }
}
