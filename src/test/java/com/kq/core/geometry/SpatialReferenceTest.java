/*
 * Checks that SpatialReference survives being written to JSON text and read back. The cases are a
 * custom ellipsoid and projection with parameters and offsets, each kind of conversion parameters
 * on a coded reference, and ellipsoid-change fields added to the JSON by hand. It also checks
 * which EPSG codes count as projected and that 102100 maps to 3857.
 */
package com.kq.core.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.coord.ConvertParameters;
import com.kq.core.coord.FourParameters;
import com.kq.core.coord.Projection;
import com.kq.core.coord.SevenParameters;
import com.kq.core.coord.TGOHParameter;
import com.kq.core.coord.TGOVParameter;
import com.kq.core.coord.ThreeParameters;

import org.junit.Test;

public class SpatialReferenceTest {

    /**
     * Serialising to a string and parsing it again catches anything that only survives inside a
     * live JsonObject.
     */
    private static SpatialReference roundTrip(SpatialReference sr) {
        // through text, as a saved setting is
        String saved = sr.toJsonObject().toString();
        return SpatialReference.fromJsonObject(JsonParser.parseString(saved).getAsJsonObject());
    }

    @Test
    public void savedToJsonAndReadBack() {
        Projection prj = Projection.fromJSON(
                "{\"projectName\":\"Gauss Kruger\",\"centralMeridian\":117,\"offsetEasting\":500000}");
        SpatialReference sr = SpatialReference.create("CGCS2000", prj);
        sr.setConvertParameters(new FourParameters(10, -20, 0.001, 1.00002, 3.5));
        sr.setOffsets(1, 2, 3);

        SpatialReference back = roundTrip(sr);
        assertTrue(back.isProjected());
        // A reference built from an ellipsoid name and a projection has no code, reported as -1.
        assertEquals(-1, back.getCrsCode());
        assertEquals(6378137.0, back.getEllipse().getMajorRadius(), 0);
        assertEquals(117.0, back.getProjection().getCentralMeridian(), 0);
        assertEquals(500000.0, back.getProjection().getOffsetEasting(), 0);
        // The ellipsoid change type reads back as 0 when none was set.
        assertEquals(Integer.valueOf(0), back.getProjection().getEllipChangeType());
        FourParameters four = (FourParameters) back.getConvertParameters();
        // The five-argument FourParameters, which carries a height offset, reads back in elevate
        // mode 1.
        assertEquals(1, four.getElevateMode());
        assertArrayEquals(new double[] {10, -20, 0.001, 1.00002, 3.5}, four.toParameters(), 0);
        assertArrayEquals(new double[] {1, 2, 3}, back.getOffsetParams(), 0);
        // the saved object keeps its own parameters
        assertTrue(sr.getConvertParameters() instanceof FourParameters);
    }

    @Test
    public void everyParameterTypeAndEllipsoidChangeReadBack() {
        // One of each parameter class, each put on a fresh 3857 reference so that only the
        // parameters differ between rounds.
        ConvertParameters[] all = {new ThreeParameters(1, 2, 3),
                new SevenParameters(1, 2, 3, 0.1, 0.2, 0.3, 4),
                new FourParameters(1, 2, 0.5, 1, 0.1, 0.2, 0.3),
                new TGOHParameter(3000000, 500000, 1, 2, 0.0001, 1.00001),
                new TGOVParameter(3000000, 500000, 0.001, 0.002, 5)};
        for (ConvertParameters parameters : all) {
            SpatialReference sr = SpatialReference.create(3857);
            sr.setConvertParameters(parameters);
            SpatialReference back = roundTrip(sr);
            assertEquals(3857, back.getCrsCode());
            assertTrue(back.isProjected());
            assertEquals(parameters.getClass(), back.getConvertParameters().getClass());
            assertArrayEquals(parameters.toParameters(), back.getConvertParameters().toParameters(), 0);
        }
        // 102100 is stored as 3857, and 4490 is not a projected system.
        assertEquals(3857, SpatialReference.create(102100).getCrsCode());
        assertFalse(SpatialReference.create(4490).isProjected());

        SpatialReference sr = SpatialReference.create("WGS84",
                Projection.fromJSON("{\"projectName\":\"Gauss Kruger\",\"centralMeridian\":120}"));
        JsonObject json = sr.toJsonObject();
        // The fields go on the top level of the written JSON rather than onto the projection, so
        // fromJsonObject must read them from there.
        json.addProperty("ellipChangeType", 1);
        json.addProperty("ellipChangeVal", 52.5);
        SpatialReference back = SpatialReference.fromJsonObject(json);
        assertEquals(Integer.valueOf(1), back.getProjection().getEllipChangeType());
        assertEquals(52.5, back.getProjection().getEllipChangeVal(), 0);
        // With no parameters set they read back as null, and with no offsetEasting in the
        // projection JSON its getter gives null, not 0.
        assertNull(back.getConvertParameters());
        assertNull(back.getProjection().getOffsetEasting());
    }
}
