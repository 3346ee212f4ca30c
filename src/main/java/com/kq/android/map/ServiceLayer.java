/*
 * Base for layers drawn from a remote service URL. The constructor keeps the URL and a name, and
 * addedToMap starts the subclass's loadCapabilities once the layer joins a map. Subclass
 * constructors call initLayer to set the cache folder name and create the native layer from a
 * source JSON. TileCallable runs on the map render's executor, fetches one tile bitmap through
 * Glide and passes it to a callback.
 */
package com.kq.android.map;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kq.android.util.HttpBase;
import com.kq.android.util.KQLog;
import com.kq.core.task.CallbackListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public abstract class ServiceLayer extends Layer {

    protected String cacheRoot;
    /**
     * 请求路径
     */
    protected String url;

    protected String getEncodeURL() {
        return HttpBase.getEncodeURL(url);
    }

    /**
     * Returns null while the native layer has no map render.
     */
    protected ExecutorService getExecutorPool() {
        if (nativeLayer.getMapRender() != null) {
            return nativeLayer.getMapRender().getExecutorPool();
        }
        return null;
    }

    public String getUrl() {
        return url;
    }

    public ServiceLayer(String url, String name) {
        this.url = url;
        this.name = name != null ? name : url;
    }

    @Override
    void addedToMap(MapView mapView) {
        super.addedToMap(mapView);
        loadCapabilities();
    }

    /**
     * 异步加载单个瓦片图片，并将结果回调给监听者
     */
    class TileCallable implements Callable<Bitmap> {

        private Tile tile;
        private volatile CallbackListener<Bitmap> callback;
        private volatile boolean cancel = false;

        public TileCallable(Tile tile, CallbackListener<Bitmap> callback) {
            this.tile = tile;
            this.callback = callback;
        }

        @Override
        public Bitmap call() throws Exception {
            // A task cancelled before it starts skips the download and returns null.
            if (cancel) {
                return null;
            }
            Bitmap bmap = null;
            // Without a map view there is no Context for Glide, so the callback receives null.
            if (mapView != null) {

                String encodeURL = HttpBase.getEncodeURL(tile.getUrl());

                // get() blocks this worker thread until the bitmap arrives. A failed load makes
                // get throw, so call exits before the callback runs. Both listener methods return
                // false, which leaves Glide's normal handling in place.
                bmap = Glide.with(mapView.getContext()).asBitmap() //必须
                        .load(encodeURL).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        KQLog.d("图片请求异常:" + e.getMessage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                }).into(tile.getWidth(), tile.getHeight()).get();
            }

            // The volatile field is read once, so a cancel() between the check and the call can't
            // leave a null to invoke.
            CallbackListener<Bitmap> cb = callback;
            if (cb != null && !cancel) {
                cb.onCallback(bmap);
            }
            // Cleared so the callback fires at most once.
            callback = null;
            return bmap;
        }

        public void cancel() {
            cancel = true;
            callback = null;
        }

        public boolean isCancel() {
            return cancel;
        }
    }

    protected void initLayer(String sourceJSON) {
        // cacheRoot is passed to the native layer, so it must be set first.
        initCacheRoot();
        id = nativeLayer.nativeCreateServiceLayer(this, nativeId,
                cacheRoot, sourceJSON);
    }

    protected void initCacheRoot() {
        if (cacheRoot == null) {
            cacheRoot = "";
        }
    }

    protected abstract void loadCapabilities();

}
