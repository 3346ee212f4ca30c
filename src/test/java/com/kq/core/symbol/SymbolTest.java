package com.kq.core.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class SymbolTest {

    @Test
    public void symbolsPushedToALayerAndAGraphicAreReadBack() {
        MapView mapView = Maps.start();
        GraphicsLayer layer = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
        layer.setSymbol(new SimpleFillSymbol(0xFF00FF00, new SimpleLineSymbol(0xFFFF0000, 2)));
        Graphic parcel = new Graphic(GraphicsUtilTest.square(0, 0, 10));
        long gid = layer.addGraphic(parcel);
        mapView.addLayer(layer);

        assertTrue(Maps.await(() -> layerSymbol(layer) != null
                && layerSymbol(layer).getColor() == 0xFF00FF00));
        assertEquals(0xFFFF0000, layerSymbol(layer).getLineSymbol().getColor());
        assertEquals(2, layerSymbol(layer).getLineSymbol().getWidth(), 0);

        parcel.setSymbol(new SimpleFillSymbol(0xFF0000FF, new SimpleLineSymbol(0xFF000000, 3)));
        assertTrue(Maps.await(() -> NativeLayer.nativeGetGraphicSymbol(gid) != 0));
        SimpleFillSymbol read = (SimpleFillSymbol) layer.get(gid).getSymbol();
        assertEquals(0xFF0000FF, read.getColor());
        assertEquals(0xFF000000, read.getLineSymbol().getColor());
        assertEquals(3, read.getLineSymbol().getWidth(), 0);
    }

    private static SimpleFillSymbol layerSymbol(GraphicsLayer layer) {
        return (SimpleFillSymbol) SymbolFactory.getNativeLayerSymbol(layer.getId(),
                Geometry.Type.POLYGON, 1);
    }
}
