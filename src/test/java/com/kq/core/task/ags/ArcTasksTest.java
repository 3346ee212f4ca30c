/*
 * Runs the Arc query, feature-edit and geometry tasks over HTTP against a BureauServer started
 * once for the whole class. Every call goes through Tasks.result or Tasks.error, which wait for
 * the listener and fail the test on the wrong outcome. The wells() helper re-queries layer 2 of
 * the map service to confirm what the edit calls stored. Because the server and its data are
 * shared by all tests, edits made in one test stay visible to the others. For that reason the
 * assertions look features up by object id or compare counts within a single test.
 */
package com.kq.core.task.ags;

import static com.kq.core.task.Tasks.error;
import static com.kq.core.task.Tasks.rectangle;
import static com.kq.core.task.Tasks.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;
import com.kq.core.task.ags.feature.ArcFeatureEditResult;
import com.kq.core.task.ags.feature.ArcFeatureTask;
import com.kq.core.task.ags.geometry.ArcAreasAndLengthsParameter;
import com.kq.core.task.ags.geometry.ArcAreasAndLengthsResult;
import com.kq.core.task.ags.geometry.ArcBufferParameter;
import com.kq.core.task.ags.geometry.ArcDistanceParameter;
import com.kq.core.task.ags.geometry.ArcGeometryTask;
import com.kq.core.task.ags.geometry.ArcLengthsParameter;
import com.kq.core.task.ags.geometry.ArcProjectParameter;
import com.kq.core.task.ags.query.ArcQueryParameter;
import com.kq.core.task.ags.query.ArcQueryResult;
import com.kq.core.task.ags.query.ArcQueryTask;
import com.kq.core.task.Tasks;
import com.kq.server.BureauServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ArcGIS REST tasks against the GIS stand-in (stubs/server) started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class ArcTasksTest {

  /**
   * Static, because it is shared by every test in the class and stopped only in stopServer.
   */
  private static BureauServer server;
  private static String services;

  @BeforeClass
  public static void startServer() throws Exception {
    // Started with 0, and the base URL is then built from port(), so no fixed port is written into
    // the tests.
    server = BureauServer.start(0);
    // Each test appends a service and layer path, such as "Land/MapServer/0", to this base.
    services = "http://127.0.0.1:" + server.port() + "/gis/arcgis/rest/services/";
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @Test
  public void queryFindsTheParcelsInAnAreaWithTheirFields() {
    ArcQueryParameter p = new ArcQueryParameter();
    // Both the where clause and the rectangle must match, and only one parcel passes both.
    p.setWhere("USE = '住宅' or USE = '商业'");
    p.setGeometry(rectangle(120.165, 30.252, 120.170, 30.258));
    p.setOutFields(new String[]{"NAME", "USE"});
    p.setReturnGeometry(true);
    // The listener l is the one Tasks creates; executeAsync answers through it, and result returns
    // what reached onCallback.
    ArcQueryResult r = result(l -> new ArcQueryTask(services + "Land/MapServer/0").executeAsync(p, l));

    assertEquals("esriGeometryPolygon", r.getGeometryType());
    // getFieldAliases maps each field name to its display alias.
    assertEquals("名称", r.getFieldAliases().get("NAME"));
    assertEquals(1, r.getFeatures().size());
    Graphic g = r.getFeatures().get(0);
    assertEquals("城西宗地", g.getAttributeValue("NAME"));
    assertEquals(Geometry.Type.POLYGON, g.getGeometry().getType());
  }

  @Test
  public void queryWithoutGeometryGivesTheFeaturesAttributes() {
    ArcQueryParameter p = new ArcQueryParameter();
    p.setWhere("OWNER = '张三'");
    p.setOutFields(new String[]{"NAME", "OWNER"});
    ArcQueryResult r = result(l -> new ArcQueryTask(services + "Land/MapServer/0").executeAsync(p, l));

    assertEquals(1, r.getFeatures().size());
    assertEquals("城东宗地", r.getFeatures().get(0).getAttributeValue("NAME"));
    // Return of geometry is not requested here, so the feature comes back with a null geometry.
    assertNull(r.getFeatures().get(0).getGeometry());
  }

  @Test
  public void anIdsOnlyQueryGivesAResultWithoutFeatures() {
    ArcQueryParameter p = new ArcQueryParameter();
    p.setWhere("OWNER = '张三'");
    p.setReturnIdsOnly(true);
    ArcQueryResult r = result(l -> new ArcQueryTask(services + "Land/MapServer/0").executeAsync(p, l));

    // An ids-only query gives a null feature list, not an empty one.
    assertNull(r.getFeatures());
  }

  @Test
  public void addUpdateAndDeleteAFeature() {
    ArcFeatureTask task = new ArcFeatureTask(services + "Land/FeatureServer/2");
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("NAME", "三号井");
    // add answers with one edit result per graphic sent, in order, so index 0 belongs to the
    // single new well.
    ArcFeatureEditResult[] added = result(l -> task.add(
        Collections.singletonList(new Graphic(new Point(120.158, 30.252), attributes)), l));
    assertTrue(added[0].isSuccess());
    long id = added[0].getObjectId();

    // The same attribute map is reused, now with OBJECTID, which is how update finds the feature
    // to change; the point also moves.
    attributes.put("OBJECTID", id);
    attributes.put("NAME", "三号新井");
    ArcFeatureEditResult[] updated = result(l -> task.update(
        Collections.singletonList(new Graphic(new Point(120.159, 30.252), attributes)), l));
    assertTrue(updated[0].isSuccess());
    // wells re-reads the layer, so this checks what the service stored rather than what update
    // reported.
    assertEquals("三号新井", wells("OBJECTID = " + id).get(0).getAttributeValue("NAME"));

    // delete takes object ids rather than graphics.
    ArcFeatureEditResult[] deleted = result(l -> task.delete(Collections.singletonList(id), l));
    assertTrue(deleted[0].isSuccess());
    assertTrue(wells("OBJECTID = " + id).isEmpty());
  }

  @Test
  public void applyEditsAddsAndUpdatesInOneCall() {
    Map<String, Object> add = new HashMap<>();
    add.put("NAME", "四号井");
    Map<String, Object> update = new HashMap<>();
    update.put("OBJECTID", 1);
    update.put("DEPTH", 40);
    // The result arrays are indexed as adds, updates, deletes; the empty delete list makes r[2]
    // null.
    ArcFeatureEditResult[][] r = result(l -> new ArcFeatureTask(services + "Land/FeatureServer/2").applyEdits(
        Collections.singletonList(new Graphic(new Point(120.151, 30.251), add)),
        Collections.singletonList(new Graphic(new Point(120.155, 30.255), update)),
        Collections.emptyList(), l));

    assertTrue(r[0][0].isSuccess() && r[1][0].isSuccess());
    assertNull(r[2]);
    assertEquals("四号井", wells("OBJECTID = " + r[0][0].getObjectId()).get(0).getAttributeValue("NAME"));
    // DEPTH was sent as the integer 40 but is compared with the string "40" on the way back.
    assertEquals("40", wells("OBJECTID = 1").get(0).getAttributeValue("DEPTH"));
  }

  @Test
  public void applyEditsDeletesAQueriedFeatureByItsObjectId() {
    ArcFeatureTask task = new ArcFeatureTask(services + "Land/FeatureServer/2");
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("NAME", "五号井");
    // The explicit type argument is needed because the result is indexed with [0] at once, and
    // without it T would be inferred as Object.
    long id = Tasks.<ArcFeatureEditResult[]>result(l -> task.add(
        Collections.singletonList(new Graphic(new Point(120.152, 30.252), attributes)), l))[0].getObjectId();
    // The queried graphic carries OBJECTID among its attributes, and applyEdits deletes by that
    // value, as the matching result id shows.
    Graphic queried = wells("OBJECTID = " + id).get(0);

    ArcFeatureEditResult[][] r = result(l -> task.applyEdits(Collections.emptyList(),
        Collections.emptyList(), Collections.singletonList(queried), l));
    assertEquals(id, r[2][0].getObjectId());
    assertTrue(r[2][0].isSuccess());
    assertTrue(wells("OBJECTID = " + id).isEmpty());
  }

  @Test
  public void bufferOfAPointHasTheCircleArea() {
    ArcGeometryTask task = new ArcGeometryTask(services + "Geometry/GeometryServer");
    ArcBufferParameter b = new ArcBufferParameter();
    b.setGeometries(Collections.singletonList(new Point(120.155, 30.255)));
    b.setDistances(new double[]{100});
    b.setInSR(4326);
    b.setOutSR(4326);
    b.setUnit("9001");
    // A single geometry with a single distance gives exactly one buffer polygon.
    List<Polygon> buffers = result(l -> task.buffer(b, l));
    assertEquals(1, buffers.size());

    ArcAreasAndLengthsParameter a = new ArcAreasAndLengthsParameter();
    a.setPolygons(buffers);
    a.setSpatialReference(4326);
    a.setAreaUnit("esriSquareMeters");
    ArcAreasAndLengthsResult r = result(l -> task.areasAndLengths(a, l));
    // A radius of 100 should give an area of π × 100 × 100 ≈ 31416 within 320, about 1%, and a
    // perimeter of 2π × 100 ≈ 628.3 within 2.
    assertEquals(Math.PI * 100 * 100, r.getAreas().get(0), 320);
    assertEquals(2 * Math.PI * 100, r.getLengths().get(0), 2);
  }

  @Test
  public void lengthDistanceAndProjection() {
    ArcGeometryTask task = new ArcGeometryTask(services + "Geometry/GeometryServer");
    Polyline line = new Polyline();
    line.startPath(new Point(120.15, 30.25));
    line.lineTo(new Point(120.16, 30.25));
    ArcLengthsParameter lengths = new ArcLengthsParameter();
    lengths.setPolylines(Collections.singletonList(line));
    lengths.setSpatialReference(4326);
    List<Double> metres = result(l -> task.lengths(lengths, l));
    // 0.01° of longitude at latitude 30.25° is about 1113.2 m × cos 30.25° ≈ 1113.2 × 0.8638 ≈
    // 961.6 m, which is compared with 962 within 2.
    assertEquals(962, metres.get(0), 2);

    ArcDistanceParameter distance = new ArcDistanceParameter();
    distance.setGeometry1(new Point(120.15, 30.25));
    distance.setGeometry2(new Point(120.15, 30.26));
    distance.setSpatialReference(4326);
    distance.setUnit("9036");
    double km = result(l -> task.distance(distance, l));
    // The two points are 0.01° of latitude apart, about 1109 m on the ground; the result is
    // compared with 1.109 within 0.002.
    assertEquals(1.109, km, 0.002);

    ArcProjectParameter project = new ArcProjectParameter();
    project.setGeometry(new Point(120.15, 30.25));
    project.setInSR(4326);
    project.setOutSR(3857);
    Geometry projected = result(l -> task.project(project, l));
    Point p = (Point) projected;
    // The expected x is longitude × 20037508.342789244 / 180, so 120.15 gives about 13375036.8,
    // which must match within 0.01.
    assertEquals(120.15 * 20037508.342789244 / 180, p.getX(), 0.01);
  }

  @Test
  public void serviceErrorsGoToOnErrorAndNoMatchGivesNoFeatures() {
    ArcQueryParameter p = new ArcQueryParameter();
    p.setWhere("1=1");
    // Layer 9 does not exist, and the service error reaches onError with its message kept.
    Throwable e = Tasks.<ArcQueryResult>error(l -> new ArcQueryTask(services + "Land/MapServer/9").executeAsync(p, l));
    assertTrue(e.getMessage(), e.getMessage().contains("Invalid or missing layer"));

    // a failed update rolls the whole call back
    Map<String, Object> missing = new HashMap<>();
    missing.put("OBJECTID", 99);
    // The count taken before the call lets the final assertion show that the add sent in the same
    // failing call was not kept either.
    int before = wells("1=1").size();
    Tasks.<ArcFeatureEditResult[][]>error(l -> new ArcFeatureTask(services + "Land/FeatureServer/2").applyEdits(
        Collections.singletonList(new Graphic(new Point(120.151, 30.251), new HashMap<>())),
        Collections.singletonList(new Graphic(new Point(120.151, 30.251), missing)),
        Collections.emptyList(), l));
    assertEquals(before, wells("1=1").size());

    // A where clause that matches nothing gives an empty feature list, not null and not an error.
    assertTrue(wells("NAME like '%湖%'").isEmpty());
  }

  /**
   * Layer 2 of the map service is read back here, while edits go to layer 2 of the feature
   * service.
   */
  private static List<Graphic> wells(String where) {
    ArcQueryParameter p = new ArcQueryParameter();
    p.setWhere(where);
    p.setReturnGeometry(true);
    ArcQueryResult r = result(l -> new ArcQueryTask(services + "Land/MapServer/2").executeAsync(p, l));
    return r.getFeatures();
  }
}
