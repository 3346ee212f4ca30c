/*
 * Binds charts to the graphics of a point layer through ChartsHelper, then checks that each chart
 * is added to the map, stands over its graphic, and hides and shows with the helper. It finishes
 * by unbinding and rebinding with a line-chart adapter.
 */
package com.kq.android.chart.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Point;
import com.kq.core.map.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartsHelperTest {

    @Test
    public void pieAndLineChartsStandOverTheirGraphics() {
        MapView map = Maps.start();
        GraphicsLayer layer = new GraphicsLayer("towns", GraphicsLayer.TYPE_POINT);
        map.addLayer(layer);
        // The layer must report itself initialized before fields and graphics are added to it.
        assertTrue(Maps.await(layer::isInitialized));
        layer.addField(new Field("farm", Field.TYPE_DOUBLE, "耕地", 20));
        layer.addField(new Field("forest", Field.TYPE_DOUBLE, "林地", 20));
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("farm", "30");
        attributes.put("forest", "10");
        long gid = layer.addGraphic(new Graphic(new Point(1, 2), attributes));

        PieChartAdapter pie = new PieChartAdapter(map.getContext(), map);
        pie.setFields(new String[] {"farm", "forest"});
        pie.setColors(new int[] {Color.YELLOW, Color.GREEN});
        pie.setChartWidth(120);
        ChartsHelper helper = new ChartsHelper(map);
        helper.bindCharts(pie, layer);
        GraphicChart chart = helper.getChart(gid);
        assertTrue(chart instanceof PieChart);
        assertEquals(map, chart.getParent());
        // Refreshing places the chart, so the position check comes after it.
        chart.refresh();
        // With a chart width of 120, the expected x is the graphic's screen x minus 60, so the
        // chart is centred across its point; a point at pixel x 200 puts the chart at x 140.
        assertEquals(map.toMapPixel(new Point(1, 2)).getX() - 60, chart.getX(), 0.01);

        // hidden charts come back
        helper.hideCharts();
        assertEquals(View.GONE, chart.getVisibility());
        helper.showCharts();
        assertEquals(View.VISIBLE, chart.getVisibility());

        // The pie charts are unbound first, so the same graphic id then maps to a line chart.
        helper.unbindCharts();
        LineChartAdapter line = new LineChartAdapter(map.getContext(), map);
        line.setFields(new String[] {"farm", "forest"});
        line.setLineColors(new int[] {Color.RED});
        helper.bindCharts(line, layer);
        assertTrue(helper.getChart(gid) instanceof LineChart);
        // Only one line colour is set, yet index 3 still yields red, so an index past the end does
        // not fail.
        assertEquals(Color.RED, line.pickColor(line.getLineColors(), 3));
    }
}
