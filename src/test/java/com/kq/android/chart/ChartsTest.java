/*
 * Robolectric tests of the chart module over one point layer of three town graphics: per-layer
 * column, line and pie charts, and per-graphic charts bound through ChartsHelper. Before each
 * test, startMap builds a fresh map and layer. Each test then touches a chart value with
 * selectValue and checks which graphic id and value reach the listener, collected in heard.
 * Attribute values are stored as text, so the asserts also show them read as numbers, and two
 * tests repeat the pie checks under a German locale.
 */
package com.kq.android.chart;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.kq.android.chart.graphic.ChartsHelper;
import com.kq.android.chart.graphic.ColumnChartAdapter;
import com.kq.android.chart.graphic.ColumnChartValueSelectListener;
import com.kq.android.chart.graphic.GraphicChart;
import com.kq.android.chart.graphic.PieChartAdapter;
import com.kq.android.chart.graphic.PieChartValueSelectListener;
import com.kq.android.chart.layer.LayerColumnChart;
import com.kq.android.chart.layer.LayerColumnChartValueSelectListener;
import com.kq.android.chart.layer.LayerLineChart;
import com.kq.android.chart.layer.LayerLineChartValueSelectListener;
import com.kq.android.chart.layer.LayerPieChart;
import com.kq.android.chart.layer.LayerPieChartValueSelectListener;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Point;
import com.kq.core.map.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartsTest {

  /**
   * Charted attribute names: index 0 is farm and index 1 is forest. The sub-column, point and
   * slice indices touched below rely on this order.
   */
  private static final String[] FIELDS = {"farm", "forest"};
  /** every graphic but the first gets a chart part */
  private static final ChartGraphicFilter LATER = (index, graphic) -> index > 0;

  private MapView map;
  private GraphicsLayer towns;
  private long[] gids;
  /**
   * Listener output as "graphicId value" entries in call order. It starts empty in each test,
   * since JUnit makes a new instance for every test method.
   */
  private final List<String> heard = new ArrayList<>();

  @Before
  public void startMap() {
    map = Maps.start();
    towns = Maps.add(map, new GraphicsLayer("towns", GraphicsLayer.TYPE_POINT));
    towns.addField(new Field("town", Field.TYPE_STRING, "乡镇", 20));
    towns.addField(new Field("farm", Field.TYPE_DOUBLE, "耕地", 20));
    towns.addField(new Field("forest", Field.TYPE_DOUBLE, "林地", 20));
    // Rows of town, farm and forest. The first and third rows share the town 东乡, so grouping by
    // town sums 30+10 = 40 for it against 20 for 西乡.
    String[][] rows = {{"东乡", "30", "10"}, {"西乡", "20", "20"}, {"东乡", "10", "5"}};
    for (String[] row : rows) {
      Map<String, Object> attributes = new HashMap<>();
      attributes.put("town", row[0]);
      attributes.put("farm", row[1]);
      attributes.put("forest", row[2]);
      towns.addGraphic(new Graphic(new Point(1, 2), attributes));
    }
    // The asserts rely on gids following the order the rows were added: gids[0] is the 30/10 row
    // and gids[2] the 10/5 row.
    gids = towns.getGraphcsIDs();
  }

  /** a column chart of the towns' fields whose touched columns are heard */
  private LayerColumnChart heardColumns() {
    LayerColumnChart columns = new LayerColumnChart(map.getContext(), towns, FIELDS);
    columns.setLayerColumnChartValueSelectListener(new LayerColumnChartValueSelectListener() {
      @Override
      public void onValueSelected(long layerId, long graphicId, int column, int sub, SubcolumnValue value) {
        heard.add(graphicId + " " + value.getValue());
      }

      @Override
      public void onValueDeselected() {
      }
    });
    return columns;
  }

  /**
   * Selects the value at (first, second) as a tap would. For column charts the pair is column and
   * sub-column, for line charts line and point, and for pie charts first is the slice.
   */
  private static void touch(AbstractChartView chart, int first, int second) {
    chart.selectValue(new SelectedValue(first, second, SelectedValue.SelectedValueType.NONE));
  }

  @Test
  public void eachLayerChartTellsWhichGraphicItsTouchedPartStandsFor() {
    LayerColumnChart columns = heardColumns();
    // Column 2 is the third graphic and sub-column 1 is its forest value, so this hears gids[2]
    // with 5.0.
    touch(columns.drawChart(), 2, 1);

    LayerLineChart lines = new LayerLineChart(map.getContext(), towns, FIELDS);
    lines.setxPointName(new String[] {"耕地", "林地"});
    lines.setChartGraphicFilter(LATER);
    lines.setLayerLineChartValueSelectListener(new LayerLineChartValueSelectListener() {
      @Override
      public void onValueSelected(long layerId, long graphicId, int line, int point, PointValue value) {
        heard.add(graphicId + " " + value.getY());
      }

      @Override
      public void onValueDeselected() {
      }
    });
    touch(lines.drawChart(), 0, 0);

    LayerPieChart pie = new LayerPieChart(map.getContext(), towns, "farm");
    pie.setPieceName("town");
    // With graphic 0 filtered out, the slices hold farm values 20 and 10 of a 30 total. Slice 1 is
    // the third graphic, labelled with its town and 10/30 = 33.33%.
    pie.setChartGraphicFilter(LATER);
    pie.setLayerPieChartValueSelectListener(new LayerPieChartValueSelectListener() {
      @Override
      public void onValueSelected(long layerId, long id, int index, SliceValue value) {
        heard.add(id + " " + new String(value.getLabelAsChars()));
      }

      @Override
      public void onValueDeselected() {
      }
    });
    PieChartView slices = (PieChartView) pie.drawChart();
    touch(slices, 1, 0);

    // Entries follow the order of the three touches: column, then line, then pie.
    assertEquals(List.of(gids[2] + " 5.0", gids[1] + " 20.0", gids[2] + " 东乡占33.33%"), heard);
  }

  @Test
  public void valuesOfOneKeyAreSummedIntoOneColumn() {
    LayerColumnChart columns = new LayerColumnChart(map.getContext(), towns, FIELDS);
    // Groups by town and sums farm, giving 30+10 for 东乡 and 20 for 西乡. The printed map order is
    // part of the check.
    Map<String, Float> farms = columns.calculateChartValue("town", "farm");
    assertEquals("{东乡=40.0, 西乡=20.0}", farms.toString());
    // One column per grouped key, with the summed value as its first sub-column.
    ColumnChartData data = ((ColumnChartView) columns.drawChart(farms)).getColumnChartData();
    assertEquals(2, data.getColumns().size());
    assertEquals(40f, data.getColumns().get(0).getValues().get(0).getValue(), 0);
  }

  /**
   * The chart placed over a graphic holds the hellocharts view as its first child, and that view
   * takes the touch.
   */
  private static AbstractChartView chartOf(ChartsHelper helper, long gid) {
    GraphicChart chart = helper.getChart(gid);
    return (AbstractChartView) chart.getChildAt(0);
  }

  @Test
  public void chartsOverEachGraphicTellTheirGraphicWhenTouched() {
    ChartsHelper helper = new ChartsHelper(map);
    ColumnChartAdapter columns = new ColumnChartAdapter(map.getContext(), map);
    columns.setFields(FIELDS);
    columns.setColumnColors(new int[] {Color.YELLOW, Color.GREEN});
    columns.setColumnChartValueSelectListener(new ColumnChartValueSelectListener() {
      @Override
      public void onValueSelected(long graphicID, int column, int sub, SubcolumnValue value) {
        heard.add(graphicID + " " + value.getValue());
      }

      @Override
      public void onValueDeselected() {
      }
    });
    helper.bindCharts(columns, towns);
    // Graphic 1 has farm 20 and forest 20; column 1 is forest, so this hears 20.0.
    touch(chartOf(helper, gids[1]), 1, 0);
    // The column charts are unbound before the pie adapter is bound on the same helper.
    helper.unbindCharts();

    PieChartAdapter pie = new PieChartAdapter(map.getContext(), map);
    pie.setFields(FIELDS);
    pie.setColors(new int[] {Color.YELLOW, Color.GREEN});
    pie.setPieChartValueSelectListener(new PieChartValueSelectListener() {
      @Override
      public void onValueSelected(long graphicID, int arc, SliceValue value) {
        heard.add(graphicID + " " + value.getValue());
      }

      @Override
      public void onValueDeselected() {
      }
    });
    helper.bindCharts(pie, towns);
    // Graphic 0 has farm 30 and forest 10, and slice 0 is farm. The heard 75.0 is 30/40 as a
    // percent, so pie slice values are shares rather than raw values.
    touch(chartOf(helper, gids[0]), 0, 0);
    assertEquals(List.of(gids[1] + " 20.0", gids[0] + " 75.0"), heard);
  }

  @Test
  @Config(qualifiers = "de")
  public void layerPieDrawsInACommaDecimalLocale() {
    LayerPieChart pie = new LayerPieChart(map.getContext(), towns, "farm");
    pie.setPieceName("town");
    PieChartView slices = (PieChartView) pie.drawChart();
    // No filter here: slice 1 is graphic 1, with farm 20 of 60, which is 33.33%.
    assertEquals(33.33f, slices.getPieChartData().getValues().get(1).getValue(), 0.001);
    PieChartView byTown = (PieChartView) pie.drawChart(pie.calculateChartValue("town", "farm"));
    // Grouped by town, 东乡 has 40 of 60, which is 66.67%.
    assertEquals(66.67f, byTown.getPieChartData().getValues().get(0).getValue(), 0.001);
  }

  @Test
  @Config(qualifiers = "de")
  public void pieOverAGraphicDrawsInACommaDecimalLocale() {
    ChartsHelper helper = new ChartsHelper(map);
    PieChartAdapter pie = new PieChartAdapter(map.getContext(), map);
    pie.setFields(FIELDS);
    pie.setColors(new int[] {Color.YELLOW, Color.GREEN});
    helper.bindCharts(pie, towns);
    PieChartView slices = (PieChartView) chartOf(helper, gids[2]);
    // Graphic 2 has farm 10 and forest 5, so the farm slice is 10/15 = 66.67%.
    assertEquals(66.67f, slices.getPieChartData().getValues().get(0).getValue(), 0.001);
  }

  @Test
  public void subColumnsDrawNumberAttributesAndZeroForMissingOnes() {
    ChartsHelper helper = new ChartsHelper(map);
    ColumnChartAdapter columns = new ColumnChartAdapter(map.getContext(), map);
    columns.setFields(FIELDS);
    // grass is no field of the layer, so its bar is drawn as 0, while farm of graphic 0 gives 30.
    columns.setSubFields(new String[] {"farm", "grass"});
    helper.bindCharts(columns, towns);
    ColumnChartData data = ((ColumnChartView) chartOf(helper, gids[0])).getColumnChartData();
    List<SubcolumnValue> bars = data.getColumns().get(0).getValues();
    assertEquals(30f, bars.get(0).getValue(), 0);
    assertEquals(0f, bars.get(1).getValue(), 0);
  }

  @Test
  public void layerColumnsTellTheirGraphicAfterARedraw() {
    LayerColumnChart columns = heardColumns();
    AbstractChartView all = columns.drawChart();
    // The filter and the second draw come after the first view exists. Touching that first view
    // must still map column 0 to gids[0], not to the filtered set's first graphic.
    columns.setChartGraphicFilter(LATER);
    columns.drawChart();
    touch(all, 0, 0);
    assertEquals(List.of(gids[0] + " 30.0"), heard);

    // colors given, but no fields
    LayerColumnChart byTown = new LayerColumnChart(map.getContext(), towns);
    byTown.setColumnColors(new int[] {Color.YELLOW});
    ColumnChartData data = ((ColumnChartView) byTown.drawChart(byTown.calculateChartValue("town", "farm"))).getColumnChartData();
    assertEquals(2, data.getColumns().size());
  }

  @Test
  public void layerLinesTakeTheGivenColorsInTurn() {
    LayerLineChart lines = new LayerLineChart(map.getContext(), towns, FIELDS);
    lines.setxPointName(new String[] {"耕地", "林地"});
    lines.setLineColors(new int[] {Color.RED, Color.GREEN});
    // Three graphics give three lines but only two colors are set, so the colors repeat: red,
    // green, red.
    List<Line> drawn = ((LineChartView) lines.drawChart()).getLineChartData().getLines();
    assertEquals(Color.RED, drawn.get(0).getColor());
    assertEquals(Color.GREEN, drawn.get(1).getColor());
    assertEquals(Color.RED, drawn.get(2).getColor());
  }
}
