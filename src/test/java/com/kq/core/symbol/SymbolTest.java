/*
 * Checks how symbols move between Java objects, the native map engine and JSON. A layer symbol and
 * a graphic symbol pushed to the engine must be read back with their colours and width. JSON round
 * trips through back() must keep colours whose alpha byte is low or zero, dashed outline styles
 * and the missing source of bitmap-made pictures. A renderer symbol's alpha must be scaled by the
 * factor given to drawLayer, and a circle point bitmap must be painted in its colour.
 */
package com.kq.core.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonParser;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.android.map.NativeLayer;
import com.kq.android.util.GraphicsUtilTest;
import com.kq.core.geometry.Geometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SymbolTest {

    @Test
    public void symbolsPushedToALayerAndAGraphicAreReadBack() {
        // Maps.start gives the MapView the layer is added to later; the symbol and the graphic are
        // set before the layer joins the map.
        MapView mapView = Maps.start();
        GraphicsLayer layer = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
        // describe turns this into "#ff00ff00 #ffff0000 2.0": Integer.toHexString writes each
        // colour as lowercase hex, and the int width 2 prints as 2.0 once it is read back as a
        // floating width.
        layer.setSymbol(new SimpleFillSymbol(0xFF00FF00, new SimpleLineSymbol(0xFFFF0000, 2)));
        Graphic parcel = new Graphic(GraphicsUtilTest.square(0, 0, 10));
        long gid = layer.addGraphic(parcel);
        mapView.addLayer(layer);

        // the engine takes the layer's symbol on a frame, on the GL thread
        assertTrue(Maps.await(() -> "#ff00ff00 #ffff0000 2.0".equals(describe(
                SymbolFactory.getNativeLayerSymbol(layer.getId(), Geometry.Type.POLYGON, 1)))));

        // The symbol is changed after the graphic is already in the layer, so the wait needs both
        // a non-zero native symbol handle for gid and the new colours on the layer's copy of the
        // graphic.
        parcel.setSymbol(new SimpleFillSymbol(0xFF0000FF, new SimpleLineSymbol(0xFF000000, 3)));
        assertTrue(Maps.await(() -> NativeLayer.nativeGetGraphicSymbol(gid) != 0
                && "#ff0000ff #ff000000 3.0".equals(describe(layer.get(gid).getSymbol()))));
    }

    @Test
    public void coloursWithALowAlphaByteComeBackFromJson() {
        // Colour 0 and 0x00FF0000 both have a zero alpha byte, and each must come back from JSON
        // as the same int.
        SimpleFillSymbol fill = (SimpleFillSymbol) back(new SimpleFillSymbol(0, new SimpleLineSymbol(0x00FF0000, 2)));
        assertEquals(0, fill.getColor());
        assertEquals(0x00FF0000, fill.getLineSymbol().getColor());
        // a dashed outline stays dashed
        SimpleLineSymbol dash = new SimpleLineSymbol(SimpleLineSymbol.DASH, 0xFF000000, 2, 255);
        assertEquals(SimpleLineSymbol.DASH, ((SimpleFillSymbol) back(new SimpleFillSymbol(0, dash))).getLineSymbol().getStyle());
        // RendererSymbol is built from a directory path, a name and the dashed line, and its
        // outline must keep DASH after the round trip just like the fill's outline.
        assertEquals(SimpleLineSymbol.DASH, ((RendererSymbol) back(new RendererSymbol("/sdcard/icons", "USE", dash))).getLineSymbol().getStyle());
        // An alpha byte of 0x0A is low but not zero, and it too must survive.
        assertEquals(0x0A0000FF, ((SimplePointSymbol) back(new SimplePointSymbol(0x0A0000FF, 8))).getColor());
        assertEquals(0x0000FF00, ((SimpleLabelSymbol) back(new SimpleLabelSymbol(0x0000FF00, 16))).getTextColor());
    }

    @Test
    public void pictureSymbolsMadeFromABitmapComeBackFromJson() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A symbol built from a Bitmap has no source path, so after the JSON round trip getSource
        // is null.
        assertNull(((PictureMarkerSymbol) back(new PictureMarkerSymbol(bitmap))).getSource());
        assertNull(((PictureLineSymbol) back(new PictureLineSymbol(bitmap))).getSource());
    }

    @Test
    public void rendererPicturesTakeTheSymbolAlpha() {
        Maps.start();
        GraphicsLayer layer = new GraphicsLayer("wells", GraphicsLayer.TYPE_POINT);
        RendererSymbol symbol = new RendererSymbol("/sdcard/icons", "USE");
        // Alpha 200 drawn with factor 0.5 must reach the native layer as 200 × 0.5 = 100.
        symbol.setAlpha(200);
        symbol.drawLayer(layer.getId(), 0.5f);
        assertEquals(100, NativeLayer.getInstance().nativeGetAlpha(layer.getId()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCirclePointIsDrawnInItsColour() {
        // Robolectric's NATIVE graphics mode, set on this test, is what makes the bitmap hold real
        // drawn pixels; (5, 5) is the centre of the 10-pixel circle.
        Bitmap circle = new SimplePointSymbol(SimplePointSymbol.CIRCLE, Color.BLUE, 10, 255).createBitmap();
        assertEquals(Color.BLUE, circle.getPixel(5, 5));
    }

    /**
     * Serialises with toJSON, parses the text and rebuilds the symbol through SymbolFactory, so
     * each check covers both writing and reading.
     */
    private static Symbol back(Symbol symbol) {
        return SymbolFactory.createSymbol(JsonParser.parseString(symbol.toJSON()).getAsJsonObject());
    }

    /**
     * Only fill symbols can be described; any other symbol type would throw ClassCastException
     * here.
     */
    private static String describe(Symbol symbol) {
        SimpleFillSymbol fill = (SimpleFillSymbol) symbol;
        return "#" + Integer.toHexString(fill.getColor()) + " #"
                + Integer.toHexString(fill.getLineSymbol().getColor()) + " "
                + fill.getLineSymbol().getWidth();
    }
}
