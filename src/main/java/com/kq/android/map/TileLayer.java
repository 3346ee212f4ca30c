/*
 * Tiled service layer that downloads map tiles over HTTP into an on-disk cache. The constructor
 * registers a WMTS native layer. requestTile takes the visible tile range, cancels downloads that
 * are no longer in view and submits a TileCallable for each tile missing from the cache. The
 * shared pending map is keyed by tile URL and tracks downloads in flight. Completion callbacks
 * write the bitmap to the tile's cache file and notify the map handler. The URL from the
 * subclass's convertURL is both the download address and the pending key.
 */
package com.kq.android.map;

import android.graphics.Bitmap;

import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.base.TileInfo;
import com.kq.android.util.KQLog;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.task.CallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public abstract class TileLayer extends ServiceLayer {

    protected final ConcurrentHashMap<String, Future<?>> pending = new ConcurrentHashMap<String, Future<?>>();
    protected TileInfo tileInfo;

    public TileLayer(String url, String name) {
        super(url, name);
        StringBuilder sourceJSON = new StringBuilder();
        sourceJSON.append("{");
        sourceJSON.append("\"type\":\"WMTS\",");
        sourceJSON.append("\"url\":\"" + getEncodeURL() + "\"");
        sourceJSON.append("}");
        initLayer(sourceJSON.toString());
    }

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    @Override
    public SpatialReference getSpatialReference() {
        if (this.spatialReference != null) {
            return this.spatialReference;
        }
        else if (this.tileInfo != null && this.tileInfo.getSpatialReference() != null) {
            return this.tileInfo.getSpatialReference();
        }
        else {
            return super.getSpatialReference();
        }
    }

    @Override
    protected void initCacheRoot() {
        cacheRoot = url.replace("http://", "");
        cacheRoot=cacheRoot.replace(".","_");
        cacheRoot=cacheRoot.replace("/","_");
    }

    public List<LevelOfDetail> getLods() {
        return tileInfo.getLods();
    }

    protected abstract String convertURL(int level, int row, int col);

    private Tile createTile(int level, int row, int col) {
        // Needs tileInfo and a map render in place. Size and format come from the image setting,
        // and 'jpeg' in any letter case is stored as 'jpg'.
        Tile tile = new Tile(level, row, col, tileInfo.getImageSetting()
                .getWidth(), tileInfo.getImageSetting().getHeight());
        if (tileInfo.getImageSetting().getFormat().toLowerCase().equals("jpeg")) {
            tile.setFormat("jpg");
        } else {
            tile.setFormat(tileInfo.getImageSetting().getFormat());
        }
        tile.setUrl(convertURL(level, row, col));
        tile.initCacheFile(nativeLayer.getMapRender().nativeGetCacheRoot()
                + File.separator + cacheRoot + File.separator);
        return tile;
    }

    protected void requestTile(int level, int startRow, int endRow, int startCol,
                               int endCol) {

        // End rows and columns are exclusive: rows 2 to 4 and columns 5 to 7 give four tiles.
        // Tiles are keyed by URL, so if two cells yield the same URL only the last is kept.
        Map<String, Tile> tilemaps = new HashMap<String, Tile>();
        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {
                Tile tile = createTile(level, row, col);
                tilemaps.put(tile.getUrl(), tile);
            }
        }
        // Any pending download whose URL is outside this range is cancelled and dropped.
        // ConcurrentHashMap lets the loop remove keys while it iterates.
        for (String key : pending.keySet()) {
            if (!tilemaps.containsKey(key)) {
                if (pending.containsKey(key)) {
                    if (pending.get(key) != null && !pending.get(key).isDone()) {
                        pending.get(key).cancel(true);
                    }
                    pending.remove(key);
                }
            }
        }

        for (Tile tile : tilemaps.values()) {
            // A cached file is not downloaded again. An empty one is deleted, so the next request
            // pass fetches it.
            if (tile.getCacheFile().exists() && tile.getCacheFile().isFile()) {
                if (tile.getCacheFile().length() == 0) {
                    tile.getCacheFile().delete();
                }
            } else {
                // A URL already in pending is skipped, so overlapping calls don't start the same
                // download twice.
                if (!pending.containsKey(tile.getUrl())) {

                    TileCallable callable = new TileCallable(tile, new CallbackListener<Bitmap>() {

                        @Override
                        public void onCallback(Bitmap response) {

                            // Removed first, so the tile can be requested again even if writing
                            // the file fails.
                            pending.remove(tile.getUrl());
                            try {
                                if (response != null) {
                                    File file = tile.getCacheFile();
                                    file.getParentFile().mkdirs();
                                    file.createNewFile();
                                    FileOutputStream fos = new FileOutputStream(file);
                                    // PNG is used only when the tile format is 'png' in any letter
                                    // case; every other format is written as JPEG. Android ignores
                                    // the quality value for PNG.
                                    if (tile.getFormat().equalsIgnoreCase("png")) {
                                        response.compress(Bitmap.CompressFormat.PNG, tileInfo.getImageSetting().getQuality(), fos);
                                    } else {
                                        response.compress(Bitmap.CompressFormat.JPEG, tileInfo.getImageSetting().getQuality(), fos);
                                    }
                                    fos.close();
                                } else {
                                    KQLog.d("瓦片下载失败" + tile.getUrl());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // The bitmap is recycled after the write, so the Bitmap that
                                // call() returns is already recycled.
                                if (response != null && !response.isRecycled()) {
                                    response.recycle();
                                }
                            }
                            // Message 5 goes to mapHandler after each finished tile and again at
                            // the end of every request pass.
                            if (mapHandler != null) {
                                mapHandler.sendEmptyMessage(5);
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            pending.remove(tile.getUrl());
                        }

                    });
                    FutureTask<Bitmap> task = new FutureTask<Bitmap>(callable);
                    pending.put(tile.getUrl(), getExecutorPool().submit(task));
                }
            }
        }
        if (mapHandler != null) {
            mapHandler.sendEmptyMessage(5);
        }
    }

    protected void cancalAllRequest() {
        if (!pending.isEmpty()) {
            for (String key : pending.keySet()) {
                if (pending.get(key) != null) {
                    pending.get(key).cancel(true);
                }
            }
            pending.clear();
        }
    }

    protected void cancelRequest(int level, int row, int col) {
        // The URL must be rebuilt exactly as requestTile built it, because it is the pending key.
        String url = convertURL(level, row, col);
        if (pending.containsKey(url)) {
            Future<?> future = pending.get(url);
            if (future != null) {
                future.cancel(true);
            }
            pending.remove(url);
        }
    }

    @Override
    void removedFromMap() {
        super.removedFromMap();
        // The native layer is removed only if it was created (id above -1). Pending downloads are
        // cancelled afterwards.
        if (nativeLayer.getMapRender() != null && id > -1) {
            nativeLayer.getMapRender().nativeRemoveLayer(id);
        }
        cancalAllRequest();
    }

    protected File getAbsoluteCacheRoot() {
        if (nativeLayer.getMapRender() != null) {
            return new File(nativeLayer.getMapRender().nativeGetCacheRoot()
                    + File.separator + cacheRoot + File.separator);
        }
        return null;
    }

}
