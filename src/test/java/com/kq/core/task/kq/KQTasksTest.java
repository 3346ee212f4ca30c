/*
 * Drives the query, SQL query, save and update, conditional update, feature import, overlap,
 * difference and overlay tasks of the KQ service against a BureauServer that the whole class
 * shares. Each call waits through Tasks.result or Tasks.error. The sql() helper re-reads the
 * parcels table to confirm writes. names() reduces graphics to a sorted set of their NAME values,
 * so the checks ignore order. Writes such as the saved parcel or the changed OWNER stay in the
 * shared data for later tests.
 */
package com.kq.core.task.kq;

import static com.kq.core.task.Tasks.rectangle;
import static com.kq.core.task.Tasks.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.Extent;
import com.kq.core.task.Tasks;
import com.kq.core.task.kq.geometry.GeometryOverlapParameter;
import com.kq.core.task.kq.geometry.GeometryOverlapResult;
import com.kq.core.task.kq.geometry.GeometryOverlapTask;
import com.kq.core.task.kq.operate.KQFeatureImportParameter;
import com.kq.core.task.kq.operate.KQFeatureImportResult;
import com.kq.core.task.kq.operate.KQFeatureImportTask;
import com.kq.core.task.kq.operate.KQOperateParameter;
import com.kq.core.task.kq.operate.KQOperateResult;
import com.kq.core.task.kq.operate.KQOperateTask;
import com.kq.core.task.kq.query.KQQueryParameter;
import com.kq.core.task.kq.query.KQQueryResult;
import com.kq.core.task.kq.query.KQQuerySQLParameter;
import com.kq.core.task.kq.query.KQQuerySQLResult;
import com.kq.core.task.kq.query.KQQuerySQLTask;
import com.kq.core.task.kq.query.KQQueryTask;
import com.kq.core.task.kq.query.difference.QueryDifferenceAnalysisParameter;
import com.kq.core.task.kq.query.difference.QueryDifferenceAnalysisResult;
import com.kq.core.task.kq.query.difference.QueryDifferenceAnalysisTask;
import com.kq.core.task.kq.query.overlap.QueryOverlapAnalysisParameter;
import com.kq.core.task.kq.query.overlap.QueryOverlapAnalysisResult;
import com.kq.core.task.kq.query.overlap.QueryOverlapAnalysisTask;
import com.kq.core.task.kq.update.KQUpdateParameter;
import com.kq.core.task.kq.update.KQUpdateResult;
import com.kq.core.task.kq.update.KQUpdateTask;
import com.kq.server.BureauServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The KQ service tasks against the GIS stand-in (stubs/server) started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class KQTasksTest {

  private static BureauServer server;
  private static String service;

  @BeforeClass
  public static void startServer() throws Exception {
    server = BureauServer.start(0);
    // The query task is given this base plus "/MapServer", while the other tasks take the base as
    // it is.
    service = "http://127.0.0.1:" + server.port() + "/gis/kq/Land";
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @Test
  public void queryFindsTheParcelsInAnArea() {
    KQQueryParameter p = new KQQueryParameter();
    p.setLayerId(0);
    // The where clause removes industrial parcels, and the rectangle limits the rest to the area.
    p.setWhere("USE <> '工业'");
    p.setGraphic(new Graphic(rectangle(120.155, 30.252, 120.165, 30.258)));
    p.setFields(new String[]{"NAME"});
    KQQueryResult r = result(l -> new KQQueryTask(service + "/MapServer").query(p, l));
    assertEquals(Set.of("城东宗地", "城西宗地"), names(r.getResult()));
  }

  @Test
  public void queryOfTheOlderServiceVersion() {
    KQQueryParameter p = new KQQueryParameter();
    p.setLayers("parcels");
    p.setGraphic(new Graphic(rectangle(120.152, 30.262, 120.153, 30.263)));
    // The second constructor argument selects version "1.0.0", which is queried by layer name
    // through setLayers instead of a layer id.
    KQQueryResult r = result(l -> new KQQueryTask(service + "/MapServer", "1.0.0").query(p, l));
    assertEquals(Set.of("北岸宗地"), names(r.getResult()));
    assertEquals(com.kq.core.geometry.Geometry.Type.POLYGON, r.getResult().get(0).getGeometry().getType());
  }

  @Test
  public void sqlQuery() {
    assertEquals(Set.of("城西宗地"), names(sql("select NAME from parcels where USE = '商业'")));
  }

  @Test
  public void saveThenUpdateAFeature() {
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("NAME", "南岸宗地");
    KQOperateParameter save = new KQOperateParameter();
    // The operate and update parameters take the layer id and spatial reference as strings, unlike
    // the query parameter's int id.
    save.setLayerId("0");
    save.setSr("4326");
    save.setGraphic(new Graphic(rectangle(120.15, 30.24, 120.16, 30.245), attributes));
    KQOperateTask task = new KQOperateTask(service);
    // The result's message is used as the assert text, so a refused save shows the service's
    // reason.
    KQOperateResult saved = result(l -> task.add(save, l));
    assertTrue(saved.getMessage(), saved.isSuccess());

    // The same attribute map is sent again, so the update carries the saved NAME plus the new USE.
    attributes.put("USE", "绿地");
    KQOperateParameter update = new KQOperateParameter();
    update.setLayerId("0");
    Graphic changed = new Graphic(rectangle(120.15, 30.24, 120.16, 30.245), attributes);
    // The id for the update is parsed from the saved result's ID string; Long.parseLong throws if
    // that ID is not numeric.
    changed.setId(Long.parseLong(saved.getID()));
    update.setGraphic(changed);
    KQOperateResult updated = result(l -> task.update(update, l));
    assertTrue(updated.isSuccess());
    assertEquals(Set.of("南岸宗地"), names(sql("select NAME from parcels where USE = '绿地'")));
  }

  @Test
  public void updateByCondition() {
    KQUpdateParameter p = new KQUpdateParameter();
    p.setLayerId("0");
    p.setWhere("NAME = '北岸宗地'");
    Map<String, Object> owner = new HashMap<>();
    owner.put("OWNER", "赵六");
    // The graphic has no geometry, only the attribute to set on every parcel the where clause
    // matches.
    p.setGraphic(new Graphic(null, owner));
    KQUpdateResult r = result(l -> new KQUpdateTask(service).update(p, l));
    assertTrue(r.isSuccess());
    assertEquals(Set.of("北岸宗地"), names(sql("select NAME from parcels where OWNER = '赵六'")));
  }

  @Test
  public void featureImportRefusesAnOverlappingFeature() {
    Map<String, Object> free = new HashMap<>();
    free.put("NAME", "东郊宗地");
    KQFeatureImportParameter p = new KQFeatureImportParameter();
    p.setLayerId("0");
    // With forceImport "false", a graphic the service finds overlapping is reported in the error
    // results instead of being added.
    p.setForceImport("false");
    p.setGeoSRS("EPSG:4326");
    p.setGraphicList(Arrays.asList(new Graphic(rectangle(120.18, 30.25, 120.19, 30.26), free),
        new Graphic(rectangle(120.151, 30.251, 120.152, 30.252), new HashMap<>())));
    KQFeatureImportResult r = result(l -> new KQFeatureImportTask(service).add(p, l));
    // One add and one error: only "东郊宗地" is stored, as the SQL check below confirms.
    assertEquals(1, r.getAddResults().size());
    assertEquals(1, r.getErrorResults().size());
    assertEquals(Set.of("东郊宗地"), names(sql("select NAME from parcels where NAME = '东郊宗地'")));
  }

  @Test
  public void overlapCutsTheLayersFeaturesToTheArea() {
    QueryOverlapAnalysisParameter p = new QueryOverlapAnalysisParameter();
    p.setLayerId(0);
    p.setGeometry(rectangle(120.155, 30.255, 120.165, 30.265));
    p.setFields(new String[]{"NAME"});
    QueryOverlapAnalysisTask task = new QueryOverlapAnalysisTask(service);
    QueryOverlapAnalysisResult r = result(l -> task.overlapAnalysis(p, l));
    // Three parcels reach into the area, and each one comes back cut to it.
    assertEquals(Set.of("城东宗地", "城西宗地", "北岸宗地"), names(r.getParseGraphics()));
    for (Graphic g : r.getParseGraphics()) {
      Extent e = g.getGeometry().getExtent();
      // The 1e-9 slack allows for floating-point error at the cut edges.
      assertTrue(e.getLeft() >= 120.155 - 1e-9 && e.getRight() <= 120.165 + 1e-9);
    }
    // the same task asked again goes to the same address
    QueryOverlapAnalysisResult again = result(l -> task.overlapAnalysis(p, l));
    // Asking a second time gives the same names.
    assertEquals(names(r.getParseGraphics()), names(again.getParseGraphics()));
    // overlaps under the tolerance are left out
    p.setTolerance("1e12");
    // A huge tolerance leaves no overlap, which gives an empty list, not null.
    QueryOverlapAnalysisResult none = result(l -> task.overlapAnalysis(p, l));
    assertTrue(none.getParseGraphics().isEmpty());
  }

  @Test
  public void differenceLeavesThePartOutsideTheLayer() {
    QueryDifferenceAnalysisParameter p = new QueryDifferenceAnalysisParameter();
    p.setLayerId(0);
    p.setGeometry(rectangle(120.17, 30.255, 120.18, 30.265));
    // The difference task's method is named overlapAnalysis; its result is the part of the
    // rectangle outside layer 0.
    QueryDifferenceAnalysisResult r = result(l -> new QueryDifferenceAnalysisTask(service).overlapAnalysis(p, l));
    // The rectangle runs from 120.17 to 120.18 and what is left starts at 120.175, so the layer
    // covers its western half.
    assertEquals(120.175, r.getGeometry().getExtent().getLeft(), 1e-9);
    assertEquals(120.18, r.getGeometry().getExtent().getRight(), 1e-9);
  }

  @Test
  public void overlayOfTwoGeometrySets() {
    GeometryOverlapParameter one = new GeometryOverlapParameter();
    one.setSrcGraphic(new Graphic(rectangle(0, 0, 2, 2)));
    one.setDestGraphic(new Graphic(rectangle(1, 1, 3, 3)));
    // The squares [0, 2]² and [1, 3]² overlap in [1, 2]², so there is one result whose left edge
    // is 1.
    GeometryOverlapResult r = result(l -> new GeometryOverlapTask(service).analysis(one, l));
    assertEquals(1, r.getResult().size());
    assertEquals(1, r.getResult().get(0).getGeometry().getExtent().getLeft(), 1e-9);

    GeometryOverlapParameter sets = new GeometryOverlapParameter();
    // The collection flags switch both sides to graphic lists; the setter name setDestCoolection
    // is used as it stands.
    sets.setSrcCollection(true);
    sets.setSrcGraphics(Arrays.asList(new Graphic(rectangle(0, 0, 2, 2)), new Graphic(rectangle(10, 10, 12, 12))));
    sets.setDestCoolection(true);
    sets.setDestGraphics(Arrays.asList(new Graphic(rectangle(1, 1, 3, 3)), new Graphic(rectangle(11, 11, 13, 13))));
    GeometryOverlapResult both = result(l -> new GeometryOverlapTask(service).analysis(sets, l));
    // Only [0, 2]² with [1, 3]² and [10, 12]² with [11, 13]² overlap, since the far-apart squares
    // never touch, so there are two results.
    assertEquals(2, both.getResult().size());
  }

  @Test
  public void serviceErrorsAndEmptyResults() {
    KQQueryParameter missing = new KQQueryParameter();
    missing.setLayerId(7);
    // A query on a missing layer still reaches onCallback, with an empty result list.
    KQQueryResult noLayer = result(l -> new KQQueryTask(service + "/MapServer").query(missing, l));
    assertTrue(noLayer.getResult().isEmpty());
    KQQuerySQLParameter delete = new KQQuerySQLParameter();
    delete.setSql("delete from parcels");
    // A delete statement is refused through onCallback too, with result code "400" and a null
    // result.
    KQQuerySQLResult refused = result(l -> new KQQuerySQLTask(service).query(delete, l));
    assertEquals("400", refused.getResultcode());
    assertNull(refused.getResult());
    QueryOverlapAnalysisParameter overlap = new QueryOverlapAnalysisParameter();
    overlap.setLayerId(5);
    overlap.setGeometry(rectangle(0, 0, 1, 1));
    // Unlike the query, overlap analysis on a missing layer goes to onError, with the service's
    // message.
    Throwable e = Tasks.<QueryOverlapAnalysisResult>error(l -> new QueryOverlapAnalysisTask(service).overlapAnalysis(overlap, l));
    assertTrue(e.getMessage(), e.getMessage().contains("图层不存在"));
    assertTrue(sql("select NAME from parcels where NAME like '%湖%'").isEmpty());

    KQUpdateParameter none = new KQUpdateParameter();
    none.setLayerId("0");
    none.setWhere("NAME = '无此宗地'");
    KQUpdateResult r = result(l -> new KQUpdateTask(service).update(none, l));
    // An update whose where clause matches nothing is reported as unsuccessful rather than as an
    // error.
    assertTrue(!r.isSuccess());
  }

  /**
   * Any SQL text is sent through the SQL query task, and its result list comes back as it is.
   */
  private static List<Graphic> sql(String sql) {
    KQQuerySQLParameter p = new KQQuerySQLParameter();
    p.setSql(sql);
    KQQuerySQLResult r = result(l -> new KQQuerySQLTask(service).query(p, l));
    return r.getResult();
  }

  /**
   * String.valueOf turns a missing NAME into "null" instead of throwing, and the TreeSet drops
   * duplicates.
   */
  private static Set<String> names(List<Graphic> graphics) {
    Set<String> names = new TreeSet<>();
    for (Graphic g : graphics) names.add(String.valueOf(g.getAttributeValue("NAME")));
    return names;
  }
}
