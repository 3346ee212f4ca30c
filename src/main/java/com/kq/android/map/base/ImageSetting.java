/*
 * Holds the tile image options, with defaults of PNG, merged group mode, 256 by 256 pixels,
 * quality 100 and 96 dpi, and turns them into the ImageSetting JSON object that TileInfo nests in
 * its request.
 */
package com.kq.android.map.base;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class ImageSetting implements Serializable {
    private static final long serialVersionUID = 1L;
    private String format = "png";  //png,gif,jpeg
    /**
     * TileInfo checks for 0 here and then also writes the layer names; any other value, including
     * the default 1, leaves them out.
     */
    private int groupMode = 1;  //分组模式 0-分层；1-合并
    private int height = 256;   //瓦片的高度
    private int width = 256;    //瓦片的宽度
    private int quality = 100;  //质量等级
    private int dpi = 96;       //分辨率

    /**
     * Writes only Format, GroupMode, Width and Height; quality and dpi are kept for their getters
     * but never reach the JSON.
     */
    public JsonObject toJsonObject() {
        JsonObject imageSetting = new JsonObject();
        imageSetting.addProperty("Format", format); //设置图片格式，默认为PNG
        imageSetting.addProperty("GroupMode", groupMode);   //设置瓦片输出格式，0-分层,1-合并
        imageSetting.addProperty("Width", width);  //设置瓦片宽度，单位为像素
        imageSetting.addProperty("Height", height); //设置瓦片高度，单位为像素
        return imageSetting;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }
}
