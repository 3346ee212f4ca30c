/*
 * Groups the graphics whose centres fall inside the map's current extent into ClusterMaker markers
 * by screen distance. Each graphic joins the first existing marker within half the grid size in
 * pixels that also passes the optional ClusterRule; otherwise it starts a new marker at its own
 * position. The grouping is greedy, so the result depends on the order in which the map's keys are
 * iterated.
 */
package com.kq.android.map.cluster;

import com.kq.android.map.Graphic;
import com.kq.android.map.MapView;
import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cluster {
    /**
     * The show type is only stored and returned here; nothing in this class acts on it.
     */
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_PICTURE = 1;
    private double mGridSize;
    private int showType;
    private ClusterRule mClusterRule;

    public interface ClusterRule {
        boolean compare(Graphic graphic, ClusterMaker cm);
    }

    public Cluster() {
        showType = TYPE_COLOR;
        mGridSize = 200;
    }


    public void setClusterRule(ClusterRule clusterRule) {
        mClusterRule = clusterRule;
    }

    public void setGridSize(double gridSize) {
        mGridSize = gridSize;
    }

    public void setShowType(int type) {
        showType = type;
    }

    public int getShowType() {
        return showType;
    }

    public List<ClusterMaker> createClusterMaker(Map<Long, Graphic> graphics, MapView mapView) {
        List<ClusterMaker> markers = new ArrayList<ClusterMaker>();
        for (Long key : graphics.keySet()) {
            Graphic graphic = graphics.get(key);
            Point mapPoint = new Point(graphic.getCenter());
            if (!mapView.getExtent().contain(mapPoint))
                continue;
            Pixel pixel = mapView.toMapPixel(mapPoint);
            boolean isWithinMarker = false;
            for (ClusterMaker maker : markers) {
                // With the default grid size of 200 the radius is 100 pixels: a graphic 80 pixels
                // from a marker's pixel joins it, one 120 pixels away does not. A marker's pixel
                // stays where its first graphic was and is not recomputed as more graphics join.
                if (Pixel.distance(pixel, maker.getMakerPixel()) < mGridSize / 2) {
                    // 不符合聚合规则时继续尝试其余聚合点
                    if (mClusterRule != null) {
                        if (mClusterRule.compare(graphic, maker)) {
                            isWithinMarker = true;
                            maker.addClusterGraphic(graphic);
                        }
                    } else {
                        isWithinMarker = true;
                        maker.addClusterGraphic(graphic);
                    }
                    if (isWithinMarker) {
                        break;
                    }
                }
            }
            if (!isWithinMarker) {
                ClusterMaker maker = new ClusterMaker();
                maker.setGeometry(mapPoint);
                maker.setMakerPixel(pixel);
                maker.addClusterGraphic(graphic);
                markers.add(maker);
            }

        }
        return markers;
    }

}
