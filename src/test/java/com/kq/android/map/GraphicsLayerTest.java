/*
 * Covers a polygon graphics layer with NAME and AREA fields on a running map. Graphics are added,
 * read, updated, queried by a where clause and by geometry, reordered and removed. Labels and a
 * unique-value renderer appear after a later frame, a failed save does not stop the next save, and
 * graphics are selected by point and by ids, including through the static selection methods. Every
 * test starts from the same three parcels set up before it.
 */
package com.kq.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.kq.android.util.GraphicsUtilTest;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.map.Field;
import com.kq.core.renderer.Renderer;
import com.kq.core.renderer.RendererFactory;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimpleLabelSymbol;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class GraphicsLayerTest {

  /**
   * JUnit builds a new instance for each test, so every test gets its own empty layer.
   */
  private final GraphicsLayer layer = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
  /**
   * The ids returned by addGraphic, in the order a1, b1, b2.
   */
  private final long[] gids = new long[3];

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** three parcels side by side, 10 apart: a1 (area 100), b1 (100), b2 (25) */
  @Before
  public void parcelsOnAMap() {
    Maps.start().addLayer(layer);
    layer.addField(new Field("NAME", Field.TYPE_STRING, "名称", 20));
    layer.addField(new Field("AREA", Field.TYPE_DOUBLE, "面积", 10));
    // The fields are applied asynchronously, so graphics carrying those attributes are added only
    // once both are present.
    assertTrue(Maps.await(() -> layer.getFields().size() == 2));
    String[] names = {"a1", "b1", "b2"};
    double[] sizes = {10, 10, 5};
    for (int i = 0; i < 3; i++) {
      Map<String, Object> attributes = new HashMap<>();
      attributes.put("NAME", names[i]);
      attributes.put("AREA", sizes[i] * sizes[i]);
      gids[i] = layer.addGraphic(new Graphic(GraphicsUtilTest.square(20 * i, 0, sizes[i]),
          attributes));
    }
  }

  @Test
  public void graphicsAreAddedReadUpdatedQueriedAndRemoved() {
    assertEquals(3, layer.getNumberOfGraphics());
    Graphic b1 = layer.get(gids[1]);
    assertEquals("b1", b1.getAttributeValue("NAME"));
    assertEquals(100.0, b1.getAttributeValue("AREA"));
    // b1 spans x 20 to 30, so its left edge is 20 and its centre x is 25.
    assertEquals(20, b1.getExtent().getLeft(), 0);
    assertEquals(25, b1.getCenter()[0], 1e-9);

    // b2 is replaced by a square of side 8 at x 40, so its right edge becomes 48.
    layer.updateGraphic(gids[2], GraphicsUtilTest.square(40, 0, 8));
    layer.updateGraphic(gids[2], Collections.singletonMap("AREA", (Object) 64.0));
    // The boolean form changes visibility only, hiding a1.
    layer.updateGraphic(gids[0], false);
    assertEquals(48, layer.get(gids[2]).getExtent().getRight(), 0);
    assertFalse(layer.get(gids[0]).isVisible());

    // Areas are now a1 100, b1 100 and b2 64, so only a1 and b1 pass, and descending names put b1
    // first.
    assertArrayEquals(new long[]{gids[1], gids[0]}, layer.query("AREA > 90 order by NAME desc"));
    Polygon across = GraphicsUtilTest.square(5, 5, 20);
    // The probe square spans 5 to 25, so it meets a1 (0 to 10) and b1 (20 to 30) but not b2 (40 to
    // 48).
    assertArrayEquals(new long[]{gids[0], gids[1]}, layer.query(8, across));

    // With NAME as the id field, get by a string finds a graphic by its name.
    layer.setIdField("NAME");
    assertEquals(gids[2], layer.get("b2").getId());
    layer.moveToTop(layer.get(gids[0]));
    // After moveToTop, a1 is last of the three ids.
    assertEquals(gids[0], layer.getGraphcsIDs()[2]);

    layer.remove(gids[1]);
    assertNull(layer.get(gids[1]));
    layer.removeAll();
    assertEquals(0, layer.getNumberOfGraphics());
  }

  @Test
  public void labelsAndARendererAreAppliedOnTheNextFrame() {
    Set<Long> labelled = ConcurrentHashMap.newKeySet();
    // The converter records each graphic id it is asked for and returns that graphic's NAME as the
    // label.
    layer.setLabelConverter(gid -> {
      labelled.add(gid);
      return GraphicsLayer.getGraphicAttribute(gid, "NAME");
    });
    layer.setLabelField("NAME");
    layer.setLabelSymbol(new SimpleLabelSymbol(0xFF000000, 14));
    layer.setEnableLabel(true);
    String red = "{\"type\":\"SimpleFillSymbol\",\"color\":\"#ffff0000\",\"alpha\":255}";
    String grey = "{\"type\":\"SimpleFillSymbol\",\"color\":\"#ff888888\",\"alpha\":255}";
    // The renderer gives a1 red by its NAME value and every other graphic the grey default.
    Renderer renderer = RendererFactory.creatRenderer(JsonParser.parseString(
        "{\"rendererType\":\"uniqueValue\",\"field\":\"NAME\",\"rules\":[{\"value\":\"a1\","
            + "\"symbol\":" + red + "}],\"defaultSymbol\":" + grey + "}").getAsJsonObject());
    layer.setRenderer(renderer);

    // Labels are built when a frame is drawn, so the test waits until all three graphics were
    // asked for.
    assertTrue(Maps.await(() -> labelled.size() == 3));
    assertTrue(layer.isEnableLabel());
    // Symbols from the renderer are set on a later frame, so the test waits for a1's symbol first.
    assertTrue(Maps.await(() -> layer.get(gids[0]).getSymbol() != null));
    assertEquals(0xFFFF0000, ((SimpleFillSymbol) layer.get(gids[0]).getSymbol()).getColor());
    // b2 has no rule of its own and takes the grey default.
    assertEquals(0xFF888888, ((SimpleFillSymbol) layer.get(gids[2]).getSymbol()).getColor());
  }

  @Test
  public void aSaveThatFailedLetsTheNextOneWrite() {
    File dir = folder.getRoot();
    layer.setFilePath(new File(dir, "parcels").getPath()); // no extension: this save fails
    layer.save();
    // The second save, to a path with the shp extension, must write the side file even though the
    // save before it failed.
    layer.setFilePath(new File(dir, "parcels.shp").getPath());
    layer.save();
    assertTrue(new File(dir, "parcels.als").exists());
  }

  @Test
  public void graphicsAreSelectedByGeometryAndById() {
    // The point (25, 5) lies inside b1, which spans x 20 to 30, and in no other parcel.
    GraphicsLayer.setSelectedGraphics(new Point(25, 5));
    assertArrayEquals(new long[]{gids[1]}, layer.getSelectionIDs());
    // With true, b2 is added to the existing selection, so b1 stays selected.
    GraphicsLayer.setSelectedGraphics(new long[]{gids[2]}, true);
    assertArrayEquals(new long[]{gids[1], gids[2]}, layer.getSelectionIDs());
    layer.clearSelection();
    assertEquals(0, layer.getSelectionIDs().length);
    GraphicsLayer.setSelectedGraphics(new long[]{gids[0]}, true);
    // The static call clears selections across layers, not only on this layer.
    GraphicsLayer.clearAllSelection();
    assertEquals(0, GraphicsLayer.getAllSelectionIDs().length);
  }
}
