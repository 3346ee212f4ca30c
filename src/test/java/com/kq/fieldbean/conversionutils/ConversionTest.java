/*
 * Checks angle conversions (decimal degrees to and from degree-minute-second text, radians,
 * incline) and distance unit conversions against hand-worked values.
 */
package com.kq.fieldbean.conversionutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConversionTest {

    @Test
    public void anglesConvertBothWays() {
        // 0.5125 degrees is 30.75 minutes, and 0.75 minutes is 45 seconds, giving 30°30′45″.
        assertEquals("30°30′45″", AngleConversion.degreeToDMS(30.5125, "", 2));
        // An angle under one degree keeps its sign on the zero degrees field.
        assertEquals("-0°30′0″", AngleConversion.degreeToDMS(-0.5, "", 2));
        // seconds that round up to 60 carry into the minutes and degrees
        assertEquals("31°0′0″", AngleConversion.degreeToDMS(30.99999999, "", 2));
        assertEquals(30.5125, AngleConversion.DMSToDegree("30°30′45″"), 1e-12);
        assertEquals(-0.5, AngleConversion.DMSToDegree("-0°30′0″"), 1e-12);
        assertEquals(Math.PI, AngleConversion.degreeToRadian(180), 1e-12);
        assertEquals(5, AngleConversion.inclineAngle(0, 5), 1e-9);
    }

    @Test
    public void distancesConvert() {
        // 1 km is 1000 m, which is 100000 cm.
        assertEquals(100000, DistanceConversion.kmToCm(1), 1e-9);
        assertEquals(1609.344, DistanceConversion.mileToM(1), 1e-6);
        assertEquals(0.9144, DistanceConversion.yardToM(1), 1e-9);
        // A sea mile is the international nautical mile of 1852 m.
        assertEquals(1852, DistanceConversion.seaMileToM(1), 1e-6);
    }
}
