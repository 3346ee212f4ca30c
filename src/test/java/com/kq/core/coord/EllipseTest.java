/*
 * Checks the ellipsoid registry: its code list, lookup by exact code, and building a separate
 * Ellipse from a JSON object.
 */
package com.kq.core.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

public class EllipseTest {

    @Test
    public void registryLooksUpByExactCode() {
        List<String> codes = Ellipse.getCodes();
        assertEquals(Ellipse.WGS84, codes.get(0));
        assertEquals(codes.size(), codes.stream().distinct().count());
        // every entry is found again by its own code
        codes.forEach(code -> assertEquals(code, Ellipse.getEllipse(code).getEllissoide()));
        Ellipse cgcs = Ellipse.getEllipse(Ellipse.CGCS2000);
        assertEquals(6378137.0, cgcs.getMajorRadius(), 0);
        assertEquals(298.257222101, cgcs.getOblateness(), 1e-9);
        assertEquals("Krassovsky 1940", Ellipse.getEllipse("Beijing54").getDffinizione());
        // Lookup is exact: a code not in the list gives null, and so does null itself.
        assertNull(Ellipse.getEllipse("XIAN80"));
        assertNull(Ellipse.getEllipse(null));
    }

    @Test
    public void readsItselfFromJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("ellissoide", "WGS84");
        obj.addProperty("majorRadius", 6378137.0);
        obj.addProperty("oblateness", 298.257223563);
        Ellipse e = Ellipse.fromJSON(obj);
        assertEquals("WGS84", e.getDffinizione());
        assertEquals(298.257223563, e.getOblateness(), 0);
        // fromJSON makes a new object even for a registered code, and the "ellissoide" value is
        // what getDffinizione returns.
        assertNotSame(Ellipse.getEllipse("WGS84"), e);
    }
}
