/*
 * Exercises local data layers on a running map: tile folders and SQLite tile tables that set
 * levels, extent and scale, a Gauss-Kruger scheme whose projection must match proj4j, point
 * shapefiles saved with side files, reopened, encrypted and exported, image and TIFF layers, and
 * DXF drawings split into sub-layers. Shared helpers write fixtures into a temporary folder, wait
 * for a layer's added event and send a layer through its JSON and the layer factory. That round
 * trip lets alpha and symbols be checked on the restored layer.
 */
package com.kq.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.util.GraphicsUtilTest;
import com.kq.core.geometry.Annotation;
import com.kq.core.geometry.Point;
import com.kq.core.map.Field;
import com.kq.core.symbol.SimpleLineSymbol;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

  /** a tile scheme in a projected reference: 3 levels over a 0..1024 square, 256 px tiles */
  static final String TILE_INFO = "{\"ProjectString\":\"PROJCS[\\\"WGS 84 / Pseudo-Mercator\\\","
      + "GEOGCS[\\\"WGS 84\\\",DATUM[\\\"WGS_1984\\\",SPHEROID[\\\"WGS 84\\\",6378137,298.257223563]],"
      + "PRIMEM[\\\"Greenwich\\\",0],UNIT[\\\"degree\\\",0.0174532925199433]],"
      + "PROJECTION[\\\"Mercator_1SP\\\"],UNIT[\\\"metre\\\",1],AUTHORITY[\\\"EPSG\\\",\\\"3857\\\"]]\","
      + "\"ImageSetting\":{\"Height\":256,\"Width\":256,\"Format\":\"png\",\"GroupMode\":0},"
      + "\"Layers\":[{\"%s\":\"地块\"}],\"MapOrigin\":[0,1024],\"MapRange\":[0,0,1024,1024],"
      + "\"Scales\":[{\"Level\":0,\"Resolution\":4,\"StartCol\":0,\"StartRow\":0,\"ColCount\":1,\"RowCount\":1},"
      + "{\"Level\":1,\"Resolution\":2,\"StartCol\":0,\"StartRow\":0,\"ColCount\":2,\"RowCount\":2},"
      + "{\"Level\":2,\"Resolution\":1,\"StartCol\":0,\"StartRow\":0,\"ColCount\":4,\"RowCount\":4}]}";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** a tile folder as a tile cutter leaves it: TileInfo.txt in GBK */
  static File tileFolder(File dir) throws IOException {
    // The %s names the key of the layer entry: tile folders get "Name" and the SQLite row gets
    // "name".
    Files.write(new File(dir, "TileInfo.txt").toPath(),
        String.format(TILE_INFO, "Name").getBytes(Charset.forName("GBK")));
    return dir;
  }

  /** the tile folder in Xi'an 80 / 3-degree Gauss-Kruger CM 114E, its WKT without an EPSG code */
  static File gaussKrugerTileFolder(File dir) throws IOException {
    // Starts from the same tile scheme and swaps only the projection string, so the levels and
    // extent stay as in TILE_INFO.
    JsonObject info = JsonParser.parseString(String.format(TILE_INFO, "Name")).getAsJsonObject();
    info.addProperty("ProjectString", "PROJCS[\"Xian_1980_3_Degree_GK_CM_114E\","
        + "GEOGCS[\"GCS_Xian_1980\",DATUM[\"D_Xian_1980\",SPHEROID[\"Xian_1980\",6378140.0,298.257]],"
        + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],"
        + "PROJECTION[\"Gauss_Kruger\"],PARAMETER[\"False_Easting\",500000.0],"
        + "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",114.0],"
        + "PARAMETER[\"Scale_Factor\",1.0],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]");
    Files.write(new File(dir, "TileInfo.txt").toPath(),
        info.toString().getBytes(Charset.forName("GBK")));
    return dir;
  }

  /** adds the layer and waits until the map has added it (its addedToMap has run) */
  static void added(MapView mapView, Layer layer) {
    // A concurrent set, so the listener can record layers while the test polls it.
    Set<Layer> added = ConcurrentHashMap.newKeySet();
    mapView.setOnLayerManageListener((type, each) -> {
      if (type == MapView.OnLayerManageListener.LAYER_ADDED) {
        added.add(each);
      }
    });
    mapView.addLayer(layer);
    // await returns false if the layer never shows up, and the assertion then fails instead of the
    // test hanging.
    assertTrue(Maps.await(() -> added.contains(layer)));
  }

  /** the layer saved to JSON, made again by the factory and put on the map */
  static Layer restored(MapView mapView, Layer layer) {
    // The layer is written to JSON text, parsed back and given to the factory, so the returned
    // layer is a separate object.
    Layer back = LayerCreateFactory.createLayer(
        JsonParser.parseString(layer.toJSON()).getAsJsonObject());
    added(mapView, back);
    return back;
  }

  /** whether the layer comes back from JSON with its alpha, once a frame has configured it */
  static boolean alphaKept(MapView mapView, Layer layer) {
    Layer back = restored(mapView, layer);
    // Alpha is a float, so it is compared within 0.01 rather than exactly.
    return Maps.await(() -> Math.abs(back.getAlpha() - layer.getAlpha()) < 0.01);
  }

  @Test
  public void aTileFolderGivesTheMapItsLevelsAndExtent() throws Exception {
    MapView mapView = Maps.start();
    LocalTileLayer tiles = new LocalTileLayer(tileFolder(folder.getRoot()).getPath());
    mapView.addLayer(tiles);

    // Level 0 has resolution 4 over a 1024-unit range: one 256 px tile covers it all.
    assertTrue(Maps.await(() -> "0".equals(mapView.getLevel())));
    // Three scale entries give three levels of detail.
    assertEquals(3, tiles.getLods().size());
    tiles.setAlpha(0.5f);
    assertTrue(Maps.await(() -> tiles.getAlpha() < 1));
    assertTrue(alphaKept(mapView, tiles));
    // 512 is the middle of the map range 0 to 1024.
    assertEquals(512, mapView.getCenter().getX(), 1e-6);
    mapView.setLevel(2);
    // Level 2's resolution is 1, as in the third scale entry.
    assertTrue(Maps.await(() -> mapView.getResolution() == 1));
  }

  @Test
  public void aGaussKrugerTileFolderGivesTheScaleInMetres() throws Exception {
    MapView mapView = Maps.start();
    mapView.addLayer(new LocalTileLayer(gaussKrugerTileFolder(folder.getRoot()).getPath()));

    assertTrue(Maps.await(() -> "0".equals(mapView.getLevel())));
    // level 0: 4 m a pixel, a pixel 0.0254 / 96 m on the screen
    assertEquals(4, mapView.getMeterByPx(), 1e-9);
    // The scale is metres per pixel over the screen size of a pixel: 4 / (0.0254 / 96) = 384 /
    // 0.0254, about 15118.11.
    assertEquals(4 * 96 / 0.0254, mapView.getScale(), 1e-6);
  }

  @Test
  public void aGaussKrugerTileFolderConvertsLonLatWithItsOwnParameters() throws Exception {
    MapView mapView = Maps.start();
    Maps.add(mapView, new LocalTileLayer(gaussKrugerTileFolder(folder.getRoot()).getPath()));

    // proj4j projects the same longitude and latitude with the reference it finds by that name.
    // The map, working from the WKT parameters alone, must agree to a millimetre.
    ProjCoordinate expected = new CRSFactory().createFromName("EPSG:2383").getProjection()
        .project(new ProjCoordinate(114.3, 30.6), new ProjCoordinate());
    Point point = mapView.lonlatToMapPoint(114.3, 30.6);
    assertEquals(expected.x, point.getX(), 1e-3);
    assertEquals(expected.y, point.getY(), 1e-3);
  }

  @Test
  public void sqliteTilesAreReadFromTheMetadataRow() throws Exception {
    File file = folder.newFile("tiles.db");
    // newFile reserves the path, and the file is deleted so that openOrCreateDatabase creates the
    // database there itself.
    file.delete();
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
    db.execSQL("create table TileInfo(type text, data text)");
    ContentValues row = new ContentValues();
    row.put("type", "metadata");
    // A single row of type metadata holds the tile scheme's JSON, with "name" as the key of the
    // layer entry.
    row.put("data", String.format(TILE_INFO, "name"));
    db.insert("TileInfo", null, row);
    db.close();
    MapView mapView = Maps.start();
    KQSqliteTileLayer tiles = new KQSqliteTileLayer(file.getPath(), "地块");
    mapView.addLayer(tiles);

    assertTrue(Maps.await(tiles::isInitialized));
    // The third level of detail has resolution 1, as in the metadata row.
    assertEquals(1, tiles.getLods().get(2).getResolution(), 0);
    tiles.setAlpha(0.5f);
    assertTrue(Maps.await(() -> tiles.getAlpha() < 1));
    assertTrue(alphaKept(mapView, tiles));
  }

  /** two wells with Chinese names in a new UTF-8 point shapefile on the map */
  private static KQShapeFileLayer wells(MapView mapView, String path) {
    // A new point shapefile layer whose text is stored as UTF-8.
    KQShapeFileLayer wells = KQShapeFileLayer.newIntance(path, "wells", GraphicsLayer.TYPE_POINT,
        "UTF-8");
    mapView.addLayer(wells);
    wells.addField(new Field("NAME", Field.TYPE_STRING, "名称", 20));
    // The field is added asynchronously, so the wells are added only once it exists.
    assertTrue(Maps.await(() -> wells.getFields().size() == 1));
    wells.addGraphic(new Graphic(new Point(10, 20), Collections.singletonMap("NAME", "东井")));
    wells.addGraphic(new Graphic(new Point(30, 40), Collections.singletonMap("NAME", "西井")));
    return wells;
  }

  @Test
  public void aShapefileIsSavedAndOpenedWithItsSideFiles() throws Exception {
    MapView mapView = Maps.start();
    File shp = new File(folder.getRoot(), "wells.shp");
    mapView.saveShapeFile(wells(mapView, shp.getPath()));
    File als = new File(folder.getRoot(), "wells.als");
    // The side files are written asynchronously, so the test waits for the als file.
    assertTrue(Maps.await(als::exists));
    // The cpg file holds the encoding name the layer was created with.
    assertEquals("UTF-8", new String(Files.readAllBytes(new File(folder.getRoot(), "wells.cpg")
        .toPath())));
    // a user renames the field in .att and gives it another alias in .als
    Files.write(new File(folder.getRoot(), "wells.att").toPath(),
        "PLACE=NAME\n".getBytes(StandardCharsets.UTF_8));
    Files.write(als.toPath(), "PLACE,地名\n".getBytes(StandardCharsets.UTF_8));

    // An index file that exists before opening and must still be there after both openings below.
    File index = folder.newFile("wells.tri");
    KQShapeFileLayer opened = new KQShapeFileLayer(shp.getPath());
    added(mapView, opened);
    assertEquals(2, opened.getNumberOfGraphics());
    assertEquals(GraphicsLayer.TYPE_POINT, opened.getType());
    // The field list shows the name mapped in the att file and the alias from the als file.
    assertEquals("PLACE", opened.getFields().get(0).getName());
    assertEquals("地名", opened.getFields().get(0).getAlias());
    // The where clause still uses the column name NAME, and it finds only the second well.
    assertArrayEquals(new long[]{opened.getGraphcsIDs()[1]}, opened.query("NAME = '西井'"));
    assertEquals(30, ((Point) opened.get(opened.getGraphcsIDs()[1]).getGeometry()).getX(), 0);
    // a polygon does not go into a point file
    assertEquals(-1, opened.addGraphic(new Graphic(GraphicsUtilTest.square(0, 0, 1))));
    // opened without resetting its index, and so again from JSON
    restored(mapView, opened);
    assertTrue(index.exists());
  }

  @Test
  public void anExportedShapefileLeavesTheMapAndAnEncryptedOneIsWrittenBeside() throws Exception {
    MapView mapView = Maps.start();
    KQShapeFileLayer wells = wells(mapView, new File(folder.getRoot(), "wells.shp").getPath());
    // Writes an encrypted copy, named after the layer with the extension a, for the layer with
    // this id.
    mapView.saveShapeFileEncrypt(wells.getId());
    assertTrue(Maps.await(() -> new File(folder.getRoot(), "wells.a").exists()));
    AtomicBoolean exported = new AtomicBoolean();
    mapView.exportShapeFile(wells, () -> exported.set(true));

    // Exporting is done once the callback has run and the layer is no longer on the map.
    assertTrue(Maps.await(() -> exported.get() && !mapView.getLayers().contains(wells)));
    assertTrue(new File(folder.getRoot(), "wells.shp").exists());
  }

  @Test
  public void anEncryptedShapefileOpenedWithAFreshIndexKeepsItsData() throws Exception {
    MapView mapView = Maps.start();
    KQShapeFileLayer wells = wells(mapView, new File(folder.getRoot(), "wells.shp").getPath());
    mapView.saveShapeFileEncrypt(wells.getId());
    File encrypted = new File(folder.getRoot(), "wells.a");
    assertTrue(Maps.await(encrypted::exists));
    // Opened from the encrypted file with the flag set, after which the file must still exist and
    // both wells must load.
    KQShapeFileLayer opened = new KQShapeFileLayer(encrypted.getPath(), true);
    added(mapView, opened);
    assertTrue(encrypted.exists());
    assertEquals(2, opened.getNumberOfGraphics());
  }

  @Test
  public void imageAndTifLayersOpenWhenTheirFileIsThere() throws Exception {
    MapView mapView = Maps.start();
    File png = folder.newFile("scan.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // A real 4 by 4 PNG, so the image layer has a decodable file.
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
          out);
    }
    KQImageLayer image = new KQImageLayer(png.getPath());
    // The TIFF file is empty, and the layer is still expected to stay on the map.
    KQTIFFileLayer tif = new KQTIFFileLayer(folder.newFile("dom.tif").getPath());
    // This layer's file does not exist, so it is the one missing when the map ends up with two
    // layers.
    KQImageLayer missing = new KQImageLayer(new File(folder.getRoot(), "gone.png").getPath());
    mapView.addLayer(missing);
    mapView.addLayer(image);
    mapView.addLayer(tif);
    image.setAlpha(0.5f);
    tif.setAlpha(0.25f);

    assertTrue(Maps.await(() -> mapView.getLayers().size() == 2 && image.getAlpha() < 1
        && tif.getAlpha() < 1));
    // The missing layer was added first and is gone, so the image layer is first, named after its
    // file without the extension.
    assertEquals("scan", mapView.getLayers().get(0).getName());
    assertTrue(alphaKept(mapView, image));
    assertTrue(alphaKept(mapView, tif));
  }

  /** a drawing with a road, a well, a closed parcel and a note, in layers ROADS, WELLS and PARCELS */
  static final String DXF = String.join("\n", "0", "SECTION", "2", "ENTITIES",
      "0", "LINE", "8", "ROADS", "10", "0", "20", "0", "11", "100", "21", "0",
      "0", "POINT", "8", "WELLS", "10", "50", "20", "25",
      "0", "LWPOLYLINE", "8", "PARCELS", "90", "4", "70", "1", "10", "10", "20", "10", "10", "40",
      "20", "10", "10", "40", "20", "40", "10", "10", "20", "40",
      "0", "TEXT", "8", "PARCELS", "10", "20", "20", "20", "40", "2.5", "1", "一号地块",
      "0", "ENDSEC", "0", "EOF", "");

  /** the drawing above, written to a file and opened on the map */
  private KQDxfLayer plan(MapView mapView) throws Exception {
    File file = folder.newFile("plan.dxf");
    // The drawing is written in GBK, as the tile info files are.
    Files.write(file.toPath(), DXF.getBytes(Charset.forName("GBK")));
    KQDxfLayer plan = new KQDxfLayer(file.getPath());
    added(mapView, plan);
    return plan;
  }

  @Test
  public void aDxfDrawingOpensAsSubLayersThatKeepTheirSymbols() throws Exception {
    MapView mapView = Maps.start();
    KQDxfLayer plan = plan(mapView);

    // There are four sub-layers for three DXF layer names; the loop below finds the annotation
    // sub-layer that holds the text.
    assertEquals(4, plan.getSubLayerIds().length);
    KQDxfSubLayer roads = plan.getDxfSubLayer("ROADS");
    assertEquals(GraphicsLayer.TYPE_POLYLINE, roads.getType());
    // notes stays null if no annotation sub-layer is found, and notes.length then throws, failing
    // the test.
    long[] notes = null;
    for (long id : plan.getSubLayerIds()) {
      if (plan.getDxfSubLayer(id).getType() == GraphicsLayer.TYPE_ANNOTATION) {
        notes = plan.getGraphicIds(id);
        assertEquals("一号地块", ((Annotation) plan.get(id, notes[0]).getGeometry()).getContext());
      }
    }
    assertEquals(1, notes.length);

    // The red symbol is set before the layer goes to JSON, so it must come back on the restored
    // copy.
    roads.setSymbol(new SimpleLineSymbol(0xFFFF0000, 3));
    KQDxfLayer back = (KQDxfLayer) restored(mapView, plan);
    assertEquals(0xFFFF0000,
        ((SimpleLineSymbol) back.getDxfSubLayer("ROADS").getSymbol()).getColor());
  }

  @Test
  public void dxfLayersRestoredTogetherKeepTheirOwnSymbols() throws Exception {
    MapView mapView = Maps.start();
    KQDxfLayer plan = plan(mapView);
    plan.getDxfSubLayer("ROADS").setSymbol(new SimpleLineSymbol(0xFFFF0000, 3));
    JsonObject json = JsonParser.parseString(plan.toJSON()).getAsJsonObject();

    KQDxfLayer first = KQDxfLayer.fromJSON(json);
    String saved = first.toJSON(); // saved again before it is on a map
    // The same JSON object, now with an empty symbols array, is read into a layer that is thrown
    // away. After that, first and the copy made from saved must both still draw ROADS in red.
    json.add("symbols", new JsonArray());
    KQDxfLayer.fromJSON(json);
    added(mapView, first);
    KQDxfLayer copy = KQDxfLayer.fromJSON(JsonParser.parseString(saved).getAsJsonObject());
    added(mapView, copy);
    assertEquals(0xFFFF0000,
        ((SimpleLineSymbol) first.getDxfSubLayer("ROADS").getSymbol()).getColor());
    assertEquals(0xFFFF0000,
        ((SimpleLineSymbol) copy.getDxfSubLayer("ROADS").getSymbol()).getColor());
  }
}
