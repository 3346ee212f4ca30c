package com.kq.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.kq.android.map.ags.ArcgisDynamicLayer;
import com.kq.android.map.ags.ArcgisTileServiceLayer;
import com.kq.android.map.base.ImageSetting;
import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.base.TileInfo;
import com.kq.android.map.kq.KQTileLayer;
import com.kq.android.map.ogc.WMSLayer;
import com.kq.android.map.ogc.WMTSLayer;
import com.kq.android.map.tdt.TiandituLayer;
import com.kq.android.map.webTile.GoogleTileLayer;
import com.kq.android.map.webTile.OpenstreetmapLayer;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.SpatialReference;
import com.kq.server.BureauServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * The online tile and image layers on a running MapView against the GIS stand-in (stubs/server)
 * started in this JVM: each loads its service description and its tiles or images reach the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLayersTest {

  private static BureauServer server;
  private static String gis;

  @BeforeClass
  public static void startServer() throws Exception {
    server = BureauServer.start(0);
    gis = "http://127.0.0.1:" + server.port() + "/gis/";
    // the fixed tile hosts (stubs/server/hosts) are on port 80, which another run may hold:
    // reach this run's server for them as a proxy (local addresses stay direct)
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.port()));
  }

  @AfterClass
  public static void stopServer() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop();
  }

  /** the map of the test running: the engine's view is one for all maps, so each stops after its test */
  private static MapView map;

  @After
  public void stopMap() {
    if (map != null) {
      map.pause();
      map.destroy();
      // detached, its GL thread draws no more frames into the engine's one view
      ((android.view.ViewGroup) map.getParent()).removeView(map);
      Maps.await(() -> false);
    }
  }

  @Test
  public void openStreetMapTiles() throws Exception {
    assertDrawn(mercator(new OpenstreetmapLayer()), "a_tile_openstreetmap_org");
  }

  @Test
  public void googleTiles() throws Exception {
    assertDrawn(mercator(new GoogleTileLayer(GoogleTileLayer.Type.VECTOR)), "www_google_cn");
  }

  @Test
  public void tiandituTiles() throws Exception {
    assertDrawn(geographic(new TiandituLayer(TiandituLayer.Type.VEC)), "t1_tianditu_com");
  }

  @Test
  public void webTileLayerTiles() throws Exception {
    TileInfo info = new TileInfo();
    ImageSetting image = new ImageSetting();
    image.setFormat("PNG");
    image.setWidth(256);
    image.setHeight(256);
    info.setImageSetting(image);
    List<LevelOfDetail> lods = new ArrayList<>();
    for (int level = 0; level <= 18; level++) {
      double resolution = 2 * 20037508.342789244 / 256 / (1 << level);
      lods.add(new LevelOfDetail("" + level, resolution, resolution * 96 / 0.0254));
    }
    info.setLods(lods);
    info.setOrigin(new Point(-20037508.342789244, 20037508.342789244));
    info.setMaxExtent(new Extent(-20037508.342789244, -20037508.342789244, 20037508.342789244, 20037508.342789244));
    info.setSpatialReference(SpatialReference.create(3857));
    assertDrawn(mercator(new WebTileLayer(gis + "xyz/{level}/{col}/{row}.png", "xyz", null, info)), "127_0_0_1");
  }

  @Test
  public void arcgisTiledServiceTiles() throws Exception {
    ArcgisTileServiceLayer layer = new ArcgisTileServiceLayer(gis + "arcgis/rest/services/Land/MapServer");
    assertDrawn(mercator(layer), "127_0_0_1");
    assertEquals("Land", layer.getMapServiceInfo().getMapName());
    // its format "PNG" keeps the tiles' transparency in the cache
    assertTrue(files("127_0_0_1").stream().anyMatch(OnlineLayersTest::transparent));
  }

  @Test
  public void wmtsTiles() throws Exception {
    assertDrawn(geographic(new WMTSLayer(gis + "wmts")), "127_0_0_1");
  }

  @Test
  public void wmtsLayerNamedByTheApp() throws Exception {
    assertDrawn(geographic(new WMTSLayer(gis + "wmts", "land", "land", "default", "image/png", "c")), "127_0_0_1");
  }

  @Test
  public void wmtsRestfulTiles() throws Exception {
    WMTSLayer rest = new WMTSLayer(gis + "wmts", "rest");
    rest.setRequest("RESTful");
    assertDrawn(geographic(rest), "127_0_0_1");
  }

  @Test
  public void kqTiles() throws Exception {
    assertDrawn(geographic(new KQTileLayer("Land", gis + "kq/Land/MapServer")), "127_0_0_1");
  }

  @Test
  public void wmsImage() throws Exception {
    assertImage(image(new WMSLayer(gis + "wms")), "Image");
  }

  @Test
  public void arcgisExportImage() throws Exception {
    assertImage(mercator(new ArcgisDynamicLayer(gis + "arcgis/rest/services/Land/MapServer")), "Image");
  }

  @Test
  public void kqExportImages() throws Exception {
    Layer layer = image(new KQDynamicLayer(gis + "kq/Land/MapServer", "Land"));
    for (int quarter = 1; quarter <= 4; quarter++) {
      assertImage(layer, "Image" + quarter);
    }
  }

  @Test
  public void aServiceAnsweringAnErrorGivesItsLayerNoTiles() {
    map = Maps.start();
    ArcgisTileServiceLayer layer = new ArcgisTileServiceLayer(gis + "arcgis/rest/services/Lnad/MapServer");
    map.addLayer(layer);
    Maps.await(() -> false);
    // marked initialized all the same (its loader does so on every path), with no tiles to ask for
    assertNull(layer.getMapServiceInfo().getTileInfo());
    assertTrue(files("127_0_0_1").isEmpty());
  }

  @Test
  public void layersAtAWrongAddressLetTheMapGoOn() {
    map = Maps.start();
    Layer[] failed = {new KQTileLayer("Lnad", gis + "kq/Lnad/MapServer"), new WMSLayer(gis + "wms/none"),
        new KQSqliteTileLayer(new File(Environment.getExternalStorageDirectory(), "none.db").getPath(), "none")};
    for (Layer layer : failed) {
      map.addLayer(layer);
    }
    OpenstreetmapLayer tiles = new OpenstreetmapLayer();
    map.addLayer(tiles);
    assertTrue(await(() -> Stream.of(failed).allMatch(Layer::isInitialized) && tiles.isInitialized()));
    map.zoomTo(new Point(13375617, 3537120), 4.77731426794937);
    assertDrawn(tiles, "a_tile_openstreetmap_org");
  }

  @Test
  public void theWholeViewsTilesAreAskedWithinTheLevelsGrid() {
    List<Integer> asked = new ArrayList<>();
    map = Maps.start();
    map.addLayer(new OpenstreetmapLayer() {
      @Override
      protected void requestTile(int level, int startRow, int endRow, int startCol, int endCol) {
        synchronized (asked) {
          asked.clear();
          asked.addAll(List.of(level, startRow, endRow, startCol, endCol));
        }
        super.requestTile(level, startRow, endRow, startCol, endCol);
      }
    });
    // once the map has drawn its first view (its full extent), zoomed in on the data
    assertTrue(await(() -> {
      synchronized (asked) {
        return !asked.isEmpty();
      }
    }));
    map.zoomTo(new Point(13375617, 3537120), 4.77731426794937);
    // at level 15 every tile the view touches, the last row and column too (the ends exclusive)
    double origin = 20037508.342787, size = 2 * origin / (1 << 15);
    assertTrue(await(() -> {
      Extent e = map.getExtent();
      List<Integer> view = List.of(15, (int) Math.floor((origin - e.getTop()) / size), (int) Math.ceil((origin - e.getBottom()) / size),
          (int) Math.floor((e.getLeft() + origin) / size), (int) Math.ceil((e.getRight() + origin) / size));
      synchronized (asked) {
        return asked.equals(view);
      }
    }));
    // at level 0 a view wider than the world asks the level's one tile
    map.zoomTo(new Point(0, 0), 156543.03392800014);
    assertTrue(await(() -> {
      synchronized (asked) {
        return asked.equals(List.of(0, 0, 1, 0, 1));
      }
    }));
  }

  /** the image layer on a new geographic map, the view on the data */
  private static Layer image(Layer layer) {
    map = Maps.start();
    map.setSpatialReference(SpatialReference.create(4326));
    map.addLayer(layer);
    assertTrue(await(layer::isInitialized));
    map.zoomTo(new Point(120.16, 30.26), 1.40625 / (1 << 15));
    return layer;
  }

  /** the engine got an image at the view's centre under its key (its byte count, then its extent) */
  private static void assertImage(Layer layer, String key) throws Exception {
    Method get = Class.forName("com.kq.host.Engine").getDeclaredMethod("get", long.class, String.class, Object.class);
    get.setAccessible(true);
    double[] centre = map.getSpatialReference().getCrsCode() == 3857 ? new double[]{13375617, 3537120} : new double[]{120.16, 30.26};
    BooleanSupplier near = () -> {
      try {
        double[] image = (double[]) get.invoke(null, layer.getId(), key, null);
        double d = image == null ? 0 : (image[3] - image[1]) / 100;
        return image != null && image[0] > 0 && image[1] < centre[0] + d && centre[0] - d < image[3]
            && image[2] < centre[1] + d && centre[1] - d < image[4];
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    };
    assertTrue("no image " + key, await(near));
  }

  /** up to 40 s, as the machine may be busy */
  private static boolean await(BooleanSupplier done) {
    for (int i = 0; i < 8; i++) {
      if (Maps.await(done)) {
        return true;
      }
    }
    return false;
  }

  /** the layer on a new map, the view on the data at about 4.8 m a pixel (web Mercator) */
  private static Layer mercator(Layer layer) {
    map = Maps.start();
    map.addLayer(layer);
    assertTrue(await(layer::isInitialized));
    map.zoomTo(new Point(13375617, 3537120), 4.77731426794937);
    return layer;
  }

  /** the layer on a new map, the view on the data at the geographic level 15 */
  private static Layer geographic(Layer layer) {
    map = Maps.start();
    map.addLayer(layer);
    assertTrue(await(layer::isInitialized));
    map.zoomTo(new Point(120.16, 30.26), 1.40625 / (1 << 15));
    return layer;
  }

  /**
   * Waits until a tile the layer cached for the engine (under its cache root, its URL's start)
   * shows a feature: the stand-in draws the store's parcels, roads and wells.
   */
  private static void assertDrawn(Layer layer, String cacheRoot) {
    assertTrue("no feature drawn in the tiles of " + cacheRoot, await(() -> drawn(cacheRoot)));
  }

  private static boolean drawn(String cacheRoot) {
    for (Path p : files(cacheRoot)) {
      BufferedImage tile;
      try {
        tile = ImageIO.read(p.toFile());
      } catch (IOException stillBeingWritten) {
        continue;
      }
      for (int x = 0; tile != null && x < tile.getWidth(); x += 2) {
        for (int y = 20; y < tile.getHeight(); y += 2) {
          if ((tile.getRGB(x, y) >>> 24) != 0 && (tile.getRGB(x, y) & 0xffffff) != 0xf5f3eb) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /** whether the cached tile has a transparent pixel */
  private static boolean transparent(Path p) {
    try {
      BufferedImage tile = ImageIO.read(p.toFile());
      for (int x = 0; tile != null && x < tile.getWidth(); x += 2) {
        for (int y = 0; y < tile.getHeight(); y += 2) {
          if ((tile.getRGB(x, y) >>> 24) == 0) {
            return true;
          }
        }
      }
    } catch (IOException stillBeingWritten) {
      return false;
    }
    return false;
  }

  private static List<Path> files(String cacheRoot) {
    File dir = new File(Environment.getExternalStorageDirectory(), "KQMapOnline");
    if (!dir.exists()) {
      return List.of();
    }
    try (Stream<Path> s = Files.walk(dir.toPath())) {
      return s.filter(p -> p.toFile().isFile() && p.toFile().length() > 0 && !p.endsWith("capabilities")
          && dir.toPath().relativize(p).toString().startsWith(cacheRoot)).collect(Collectors.toList());
    } catch (IOException e) {
      return List.of();
    }
  }
}
