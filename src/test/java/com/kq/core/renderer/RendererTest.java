/*
 * Checks that unique-value and class-break renderers read from JSON keep their field, rules and
 * symbols, and that writing one back with toJSON and reading it again gives equal JSON. The
 * constants build the renderer JSON by concatenating the symbol JSON into it, and json() parses
 * each string into a JsonObject. The last two tests add point graphics to a layer on a running map
 * through layer() and add(). They then pass each graphic's id to the renderer's getSymbol, which
 * must return the same symbol instance as the matching rule or the default symbol.
 */
package com.kq.core.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Point;
import com.kq.core.map.Field;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimplePointSymbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RendererTest {

    /**
     * A fill symbol whose outline is a nested line symbol; colours are hex strings whose eight
     * digits are read as one ARGB int, so "#ff00ff00" becomes 0xff00ff00.
     */
    static final String FILL = "{\"type\":\"SimpleFillSymbol\",\"color\":\"#ff00ff00\",\"alpha\":200,"
            + "\"outline\":{\"type\":\"SimpleLineSymbol\",\"color\":\"#ff0000ff\",\"width\":2.5,\"alpha\":255}}";
    static final String POINT = "{\"type\":\"SimplePointSymbol\",\"color\":\"#ffff0000\",\"alpha\":255,"
            + "\"style\":1,\"size\":12}";

    /**
     * Only the first rule carries a label, so round trips cover both a labelled and an unlabelled
     * rule; values that match neither rule fall to the default point symbol.
     */
    static final String UNIQUE = "{\"rendererType\":\"uniqueValue\",\"field\":\"DLMC\",\"rules\":["
            + "{\"value\":\"耕地\",\"symbol\":" + FILL + ",\"label\":\"耕地\"},"
            + "{\"value\":\"林地\",\"symbol\":" + POINT + "}],\"defaultSymbol\":" + POINT + "}";
    /**
     * The two classes share the boundary 10: the first is [0, 10] with both ends included, the
     * second is (10, 20] with its minimum excluded, which is what breakValueOnAClassBoundary
     * relies on.
     */
    static final String BREAKS = "{\"rendererType\":\"classBreak\",\"field\":\"MJ\",\"rules\":["
            + "{\"minValue\":0,\"maxValue\":10,\"includeMin\":true,\"includeMax\":true,\"symbol\":" + FILL
            + ",\"label\":\"小\",\"description\":\"\"},"
            + "{\"minValue\":10,\"maxValue\":20,\"includeMin\":false,\"includeMax\":true,\"symbol\":" + POINT
            + ",\"label\":\"大\",\"description\":\"\"}],\"defaultSymbol\":" + FILL + "}";

    /**
     * getAsJsonObject throws IllegalStateException when the text parses to something other than a
     * JSON object, so every constant here must be an object.
     */
    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void renderersAndSymbolsFromJson() {
        // creatRenderer chooses the renderer class from rendererType, and the cast fails with
        // ClassCastException if it returns another kind.
        UniqueValueRenderer unique = (UniqueValueRenderer) RendererFactory.creatRenderer(json(UNIQUE));
        assertEquals("DLMC", unique.getField());
        assertEquals(2, unique.getRules().size());
        SimpleFillSymbol fill = (SimpleFillSymbol) unique.getRules().get(0).getSymbol();
        // As a Java int, 0xff00ff00 is negative, so this checks that the colour string is read as
        // a full 32-bit ARGB value.
        assertEquals(0xff00ff00, fill.getColor());
        assertEquals(2.5, fill.getLineSymbol().getWidth(), 0);
        assertEquals(12, ((SimplePointSymbol) unique.getDefaultSymbol()).getSize());
        // written back and read again, the renderer is the same
        assertEquals(json(unique.toJSON()),
                json(RendererFactory.creatRenderer(json(unique.toJSON())).toJSON()));

        ClassBreakRenderer breaks = (ClassBreakRenderer) RendererFactory.creatRenderer(json(BREAKS));
        assertEquals(2, breaks.getRules().size());
        // Shows that the second class keeps includeMin false from BREAKS after parsing, rather
        // than taking a default.
        assertEquals(Boolean.FALSE, breaks.getRules().get(1).getIncludeMin());
        assertTrue(breaks.getRules().get(1).getSymbol() instanceof SimplePointSymbol);
        assertEquals(json(breaks.toJSON()),
                json(RendererFactory.creatRenderer(json(breaks.toJSON())).toJSON()));
        // without a default symbol or a label, it is written and read back too
        breaks.setDefaultSymbol(null);
        // Together with the null default symbol, this makes toJSON write a renderer with optional
        // parts missing.
        breaks.getRules().get(0).setLabel(null);
        ClassBreakRenderer back = (ClassBreakRenderer) RendererFactory.creatRenderer(json(breaks.toJSON()));
        assertNull(back.getDefaultSymbol());
        assertNull(back.getRules().get(0).getLabel());
        // Clearing the first rule's label leaves the second rule's label untouched through the
        // round trip.
        assertEquals("大", back.getRules().get(1).getLabel());

        // An unknown rendererType yields null from the factory instead of throwing.
        assertNull(RendererFactory.creatRenderer(json("{\"rendererType\":\"heatmap\"}")));
    }

    /** a layer on a running map, with one field */
    static GraphicsLayer layer(Field field) {
        // The layer goes onto the map returned by Maps.start, and the field is added only once
        // Maps.await has seen isInitialized turn true; if it never does, the assert fails the
        // test.
        GraphicsLayer layer = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POINT);
        Maps.start().addLayer(layer);
        assertTrue(Maps.await(layer::isInitialized));
        layer.addField(field);
        return layer;
    }

    /** adds a point with the given attributes to the layer, as an app does, and returns its id */
    static long add(GraphicsLayer layer, String field, String value) {
        // The attribute value is always a String, even for the double field MJ, so the renderer
        // must convert it itself.
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(field, value);
        // addGraphic returns the id that the renderers' getSymbol takes, so lookups go through the
        // layer rather than the Graphic object.
        return layer.addGraphic(new Graphic(new Point(1, 2), attributes));
    }

    @Test
    public void graphicSymbolPickedByAttribute() {
        GraphicsLayer layer = layer(new Field("DLMC", Field.TYPE_STRING, "地类", 50));
        UniqueValueRenderer unique = (UniqueValueRenderer) RendererFactory.creatRenderer(json(UNIQUE));
        // "林地" matches the second rule, so getSymbol must return that rule's own symbol instance,
        // which assertSame checks by identity.
        assertSame(unique.getRules().get(1).getSymbol(), unique.getSymbol(add(layer, "DLMC", "林地")));
        // "草地" matches no rule and falls back to the default symbol.
        assertSame(unique.getDefaultSymbol(), unique.getSymbol(add(layer, "DLMC", "草地")));
    }

    @Test
    public void breakValueOnAClassBoundary() {
        GraphicsLayer layer = layer(new Field("MJ", Field.TYPE_DOUBLE, "面积", 20));
        ClassBreakRenderer breaks = (ClassBreakRenderer) RendererFactory.creatRenderer(json(BREAKS));
        // 10 closes the first class and is left out of the second
        assertSame(breaks.getRules().get(0).getSymbol(), breaks.getSymbol(add(layer, "MJ", "10")));
        // 10.5 lies in (10, 20], so it takes the second class.
        assertSame(breaks.getRules().get(1).getSymbol(), breaks.getSymbol(add(layer, "MJ", "10.5")));
        // 20 is the second class's maximum, and includeMax true keeps it inside.
        assertSame(breaks.getRules().get(1).getSymbol(), breaks.getSymbol(add(layer, "MJ", "20")));
        // 20.01 is above every class, so the default symbol is used.
        assertSame(breaks.getDefaultSymbol(), breaks.getSymbol(add(layer, "MJ", "20.01")));
        // An empty value is not parsed as a number; it gets the default symbol rather than an
        // exception.
        assertSame(breaks.getDefaultSymbol(), breaks.getSymbol(add(layer, "MJ", "")));
        // The AssertionError thrown inside the try is not a NumberFormatException, so it escapes
        // the catch and fails the test if "ten" somehow yields a symbol.
        try {
            breaks.getSymbol(add(layer, "MJ", "ten"));
            throw new AssertionError("picked a symbol for a value that is no number");
        } catch (NumberFormatException expected) {
        }
    }
}
