/*
 * Exercises a MapView from Maps.start through the layer lifecycle and through saving layers as
 * JSON, checking both the MapView's own layer list and the order the native render engine holds.
 * Adding, moving and removing layers take effect asynchronously, so each step is polled with
 * Maps.await before it is asserted. The first test needs its calls in order: the reorder
 * assertions rely on the three layers having been added, and the removal checks rely on that
 * reordered state.
 */
package com.kq.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kq.android.map.ogc.WMTSLayer;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimpleLineSymbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {

  @Test
  public void layersAreAddedReorderedFoundAndRemoved() {
    MapView mapView = Maps.start();
    List<Integer> events = new CopyOnWriteArrayList<>();
    // The copy-on-write list lets the listener append while the test thread reads it.
    mapView.setOnLayerManageListener((type, layer) -> events.add(type));
    GraphicsLayer roads = new GraphicsLayer("roads", GraphicsLayer.TYPE_POLYLINE);
    GraphicsLayer parcels = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
    GraphicsLayer wells = new GraphicsLayer("wells", GraphicsLayer.TYPE_POINT);
    mapView.addLayer(roads);
    mapView.addLayer(parcels);
    mapView.addLayer(wells);
    // Count and initialization are both awaited because a layer can already be listed before the
    // map has initialized it.
    assertTrue(Maps.await(() -> mapView.getLayers().size() == 3 && wells.isInitialized()));
    assertTrue(Maps.await(() -> events.contains(MapView.OnLayerManageListener.LAYER_ADDED)));

    // Index 0 is the bottom, so after this the order is wells, roads, parcels.
    mapView.moveToBottom(wells);
    assertTrue(Maps.await(() -> mapView.getLayerIndex("wells") == 0));
    // From wells, roads, parcels this gives wells, parcels, roads, with roads placed directly
    // above parcels.
    mapView.changeLayerIndex(roads, parcels, true);
    assertEquals(Arrays.asList(wells, parcels, roads), mapView.getLayers());
    // The engine must hold the same bottom-first order as the Java list, not just the same set of
    // layers.
    assertArrayEquals(new long[]{wells.getId(), parcels.getId(), roads.getId()},
        layersOnTheEngine(roads, parcels, wells));
    assertSame(parcels, mapView.getLayer("parcels"));
    assertSame(roads, mapView.getLayer(roads.getId()));

    mapView.removeLayer(parcels);
    // Removal is asynchronous as well, so the size is polled before the name lookup is expected to
    // fail.
    assertTrue(Maps.await(() -> mapView.getLayers().size() == 2));
    assertNull(mapView.getLayer("parcels"));
    mapView.removeAllLayers();
    // An empty engine result shows that the native side dropped its layers too, not only the Java
    // list.
    assertTrue(Maps.await(() -> mapView.getLayers().isEmpty()
        && layersOnTheEngine(roads, wells).length == 0));
  }

  @Test
  public void aGraphicsLayerSavedToJsonComesBackThroughTheFactory() {
    MapView mapView = Maps.start();
    GraphicsLayer layer = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
    layer.setSymbol(new SimpleFillSymbol(0xFF00FF00, new SimpleLineSymbol(0xFFFF0000, 2)));
    layer.setVisible(false);
    layer.setMaxResolution(50);
    mapView.addLayer(layer);
    // The settings made before adding are applied only once the map configures the layer, so
    // reading 50 shows that the map has done so.
    assertTrue(Maps.await(() -> layer.getMaxResolution() == 50));

    Layer back = LocalDataTest.restored(mapView, layer);

    assertEquals("parcels", back.getName());
    assertEquals(false, back.isVisible());
    // The restored layer's resolution is applied through the map the same way, so it is polled
    // rather than read at once.
    assertTrue(Maps.await(() -> back.getMaxResolution() == 50));
    // Symbols are compared by their JSON because the restored symbol is a different object.
    assertEquals(layer.getSymbol().toJSON(), ((GraphicsLayer) back).getSymbol().toJSON());
  }

  @Test
  public void aWmtsLayerSavedToJsonComesBackWithItsStyle() {
    WMTSLayer layer = new WMTSLayer("http://127.0.0.1/gis/wmts", "land", "land", "default", "image/png", "c");
    // This round trip needs no running map, only conversion to JSON and back through the factory.
    WMTSLayer back = (WMTSLayer) LayerCreateFactory.createLayer(layer.toJsonObject());
    assertEquals("default", back.getStyle());
  }

  /** the engine's order of these layers, bottom first */
  static long[] layersOnTheEngine(Layer... layers) {
    // The ids are boxed into a list so that each id the engine reports can be checked with
    // contains.
    List<Long> ids = new ArrayList<>();
    for (Layer layer : layers) {
      ids.add(layer.getId());
    }
    // Keeps the engine's full bottom-first list but drops ids outside the given layers, so for
    // engine ids 7, 3, 9 with layers 9 and 7 it returns 7, 9; a removed layer simply disappears
    // from the result.
    return Arrays.stream(NativeLayer.getInstance().getMapRender().nativeMapGetLayers())
        .filter(ids::contains).toArray();
  }
}
