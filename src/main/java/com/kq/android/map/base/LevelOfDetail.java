/*
 * Describes one zoom level of a tile scheme by its level number, resolution, scale, tile origin
 * and an optional range of tile rows and columns. It serializes that level into the JSON entry
 * that TileInfo puts in its Lods array. The four constructors differ only in how many fields they
 * fill; any long not passed stays 0 and the origin stays null.
 */
package com.kq.android.map.base;

import com.google.gson.JsonObject;
import com.kq.core.geometry.Point;

import java.io.Serializable;

public class LevelOfDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as text but must hold a decimal integer, because toJsonObject parses it with
     * Long.parseLong, which throws NumberFormatException otherwise; a level of "3" is written as
     * the number 3.
     */
    private String level;
    private double resolution;
    private double scale;
    private Point tileOrigin;
    private long startTileRow;
    private long startTileCol;
    private long rowCount;
    private long colCount;

    public LevelOfDetail(String level, double resolution, double scale) {
        super();
        this.level = level;
        this.resolution = resolution;
        this.scale = scale;
    }

    public LevelOfDetail(String level, double resolution, double scale, Point tileOrigin) {
        super();
        this.level = level;
        this.resolution = resolution;
        this.scale = scale;
        this.tileOrigin = tileOrigin;
    }

    public LevelOfDetail(String level, double resolution, double scale, Point tileOrigin,
            long rowCount, long colCount) {
        super();
        this.level = level;
        this.resolution = resolution;
        this.scale = scale;
        this.tileOrigin = tileOrigin;
        this.rowCount = rowCount;
        this.colCount = colCount;
    }

    public LevelOfDetail(String level, double resolution, double scale, Point tileOrigin,
            long startTileRow, long startTileCol, long rowCount, long colCount) {
        super();
        this.level = level;
        this.resolution = resolution;
        this.scale = scale;
        this.tileOrigin = tileOrigin;
        this.startTileRow = startTileRow;
        this.startTileCol = startTileCol;
        this.rowCount = rowCount;
        this.colCount = colCount;
    }

    public JsonObject toJsonObject() {
        JsonObject lod = new JsonObject();

        lod.addProperty("Level", Long.parseLong(level));
        lod.addProperty("Resolution", resolution);
        lod.addProperty("Scale", scale);
        // The counts are written as a pair when either is positive: 4 rows and 0 columns write
        // both keys, with ColCount 0, while 0 and 0 write neither.
        if (colCount > 0 || rowCount > 0) {
            lod.addProperty("ColCount", colCount);
            lod.addProperty("RowCount", rowCount);
        }
        // The start row and column are written in every case, as 0 when the chosen constructor did
        // not set them; the tile origin is never written.
        lod.addProperty("StartCol", startTileCol);
        lod.addProperty("StartRow", startTileRow);
        return lod;
    }

    public String getLevel() {
        return level;
    }

    public double getResolution() {
        return resolution;
    }

    public double getScale() {
        return scale;
    }

    public Point getTileOrigin() {
        return tileOrigin;
    }

    public long getStartTileRow() {
        return startTileRow;
    }

    public long getStartTileCol() {
        return startTileCol;
    }

    public long getRowCount() {
        return rowCount;
    }

    public long getColCount() {
        return colCount;
    }

}
