/*
 * A Graphic built with a null argument that stands for one cluster: Cluster gives it the first
 * member's map point as geometry and that point's screen pixel as anchor, then adds each member
 * graphic to its list.
 */
package com.kq.android.map.cluster;

import com.kq.android.map.Graphic;
import com.kq.core.map.Pixel;

import java.util.ArrayList;
import java.util.List;

public class ClusterMaker extends Graphic {
    private static final long serialVersionUID = 1L;
    private Pixel makerPixel;
    private List<Graphic> clusterGraphics;


    public ClusterMaker() {
        super(null);
        clusterGraphics = new ArrayList<Graphic>();
    }

    public Pixel getMakerPixel() {
        return makerPixel;
    }

    /**
     * Returns the list itself, so changes made through it change this marker.
     */
    public List<Graphic> getClusterGraphics() {
        return clusterGraphics;
    }

    public void addClusterGraphic(Graphic graphic) {
        clusterGraphics.add(graphic);
    }

    public void setMakerPixel(Pixel makerPixel) {
        this.makerPixel = makerPixel;
    }
}
