/*
 * Tile layer whose tile URLs come from a template with {level}, {row}, {col} and {subServer}
 * placeholders. The caller supplies the TileInfo, so loadCapabilities fetches nothing and passes
 * tileInfo's string form straight to the native layer.
 */
package com.kq.android.map;

import android.util.Log;

import com.google.gson.JsonObject;
import com.kq.android.map.base.TileInfo;

public class WebTileLayer extends TileLayer {

    private static String LEVEL = "{level}";
    private static String ROW = "{row}";
    private static String COL = "{col}";
    private static String SUB_SERVER = "{subServer}";

    protected int serverCount = 0;
    protected String[] subServers;
    protected String tileUrl;

    public WebTileLayer(String url, String name, String[] subServers,
                        TileInfo tileInfo) {
        super(url, name);
        // These fields are set after super(), so they are still null while TileLayer's constructor
        // runs initLayer.
        this.tileUrl = url;
        this.tileInfo = tileInfo;
        this.subServers = subServers;
    }


    @Override
    protected String convertURL(int level, int row, int col) {
        String url = tileUrl;
        if (subServers != null && subServers.length > 0) {
            // The sub server is picked from row and col, so the same tile always gets the same
            // url. It is picked even when the template has no {subServer}.
            serverCount = ((row + col) % subServers.length + subServers.length) % subServers.length;
            String subServer = subServers[serverCount];
            if (tileUrl.contains(SUB_SERVER)) {
                url = tileUrl.replace(SUB_SERVER, subServer);
            }
        }

        if (tileUrl.contains(LEVEL)) {
            url = url.replace(LEVEL, String.valueOf(level));
        }
        if (tileUrl.contains(ROW)) {
            url = url.replace(ROW, String.valueOf(row));
        }
        if (tileUrl.contains(COL)) {
            url = url.replace(COL, String.valueOf(col));
        }
        return url;
    }

    @Override
    protected void loadCapabilities() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (tileInfo != null) {
                        mInitialized = true;
                        nativeLayer.nativeSetLayerCapabilities(id,
                                2,
                                tileInfo.toString());
                        sendMapMessage(4);
                    } else {
                        // A missing tileInfo leaves the layer uninitialized and sends no map
                        // message.
                        mInitialized = false;
                        Log.i("KQAPI", "请求失败" + url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected String convertProperties() {
        return null;

    }

    @Override
    public JsonObject toJsonObject() {
        return null;
    }
}
