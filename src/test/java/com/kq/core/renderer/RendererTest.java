package com.kq.core.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimplePointSymbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RendererTest {

    static final String FILL = "{\"type\":\"SimpleFillSymbol\",\"color\":\"#ff00ff00\",\"alpha\":200,"
            + "\"outline\":{\"type\":\"SimpleLineSymbol\",\"color\":\"#ff0000ff\",\"width\":2.5,\"alpha\":255}}";
    static final String POINT = "{\"type\":\"SimplePointSymbol\",\"color\":\"#ffff0000\",\"alpha\":255,"
            + "\"style\":1,\"size\":12}";

    static final String UNIQUE = "{\"rendererType\":\"uniqueValue\",\"field\":\"DLMC\",\"rules\":["
            + "{\"value\":\"耕地\",\"symbol\":" + FILL + ",\"label\":\"耕地\"},"
            + "{\"value\":\"林地\",\"symbol\":" + POINT + "}],\"defaultSymbol\":" + POINT + "}";
    static final String BREAKS = "{\"rendererType\":\"classBreak\",\"field\":\"MJ\",\"rules\":["
            + "{\"minValue\":0,\"maxValue\":10,\"includeMin\":true,\"includeMax\":true,\"symbol\":" + FILL
            + ",\"label\":\"小\",\"description\":\"\"},"
            + "{\"minValue\":10,\"maxValue\":20,\"includeMin\":false,\"includeMax\":true,\"symbol\":" + POINT
            + ",\"label\":\"大\",\"description\":\"\"}],\"defaultSymbol\":" + FILL + "}";

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void renderersAndSymbolsFromJson() {
        UniqueValueRenderer unique = (UniqueValueRenderer) RendererFactory.creatRenderer(json(UNIQUE));
        assertEquals("DLMC", unique.getField());
        assertEquals(2, unique.getRules().size());
        SimpleFillSymbol fill = (SimpleFillSymbol) unique.getRules().get(0).getSymbol();
        assertEquals(0xff00ff00, fill.getColor());
        assertEquals(2.5, fill.getLineSymbol().getWidth(), 0);
        assertEquals(12, ((SimplePointSymbol) unique.getDefaultSymbol()).getSize());
        // written back and read again, the renderer is the same
        assertEquals(json(unique.toJSON()),
                json(RendererFactory.creatRenderer(json(unique.toJSON())).toJSON()));

        ClassBreakRenderer breaks = (ClassBreakRenderer) RendererFactory.creatRenderer(json(BREAKS));
        assertEquals(2, breaks.getRules().size());
        assertEquals(Boolean.FALSE, breaks.getRules().get(1).getIncludeMin());
        assertTrue(breaks.getRules().get(1).getSymbol() instanceof SimplePointSymbol);
        assertEquals(json(breaks.toJSON()),
                json(RendererFactory.creatRenderer(json(breaks.toJSON())).toJSON()));

        assertNull(RendererFactory.creatRenderer(json("{\"rendererType\":\"heatmap\"}")));
    }
}
