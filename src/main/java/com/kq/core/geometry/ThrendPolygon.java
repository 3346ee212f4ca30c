/*
 * A polygon that also carries editing state: a list of edit points, a parallel list of their pixel
 * positions, and an integer edit type. These values are only stored and returned here, and the
 * inherited geometry methods never read them.
 */
package com.kq.core.geometry;

import com.kq.core.map.Pixel;

import java.util.List;

public class ThrendPolygon extends Polygon {


    public List<Point> getThrendEditPoint() {
        return threndEditPoint;
    }

    public void setThrendEditPoint(List<Point> threndEditPoint) {
        this.threndEditPoint = threndEditPoint;
    }

    public List<Pixel> getThrendEditPixel() {
        return threndEditPixel;
    }

    public void setThrendEditPixel(List<Pixel> threndEditPixel) {
        this.threndEditPixel = threndEditPixel;
    }

    /**
     * 编辑点坐标
     */
    public List<Point> threndEditPoint;
    /**
     * 编辑点像素位置
     */
    public List<Pixel> threndEditPixel;

    /**
     * 编辑类型
     */
    private int editType;

    /**
     * The edit type is 0 until setEditType is called.
     */
    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }
}
