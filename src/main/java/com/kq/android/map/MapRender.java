/*
 * Drives the map's OpenGL ES 2.0 drawing on the GLSurfaceView render thread and links the MapView
 * to the native map engine. onSurfaceCreated reports whether 32-bit element indices are supported,
 * creates the native map and then asks the MapView to initialise. onSurfaceChanged resets the
 * viewport, the projection and the native view size, and saves the scale and centre so the next
 * frame can restore them. Each onDrawFrame does one of two things: it renders into a pixel cache
 * when mapView.cache is set and then releases a latch for the waiting thread, or it draws normally
 * unless a stop was requested. The non-native public methods forward layer, label, callback and
 * file requests to the MapView and its layers.
 */
package com.kq.android.map;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.kq.android.sensor.GPS;
import com.kq.android.util.KQLog;
import com.kq.android.util.MatrixState;
import com.kq.core.geometry.Point;
import com.kq.core.map.Field;
import com.kq.core.symbol.PictureFillSymbol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图渲染器
 */
public class MapRender implements GLSurfaceView.Renderer {
  private MapView mapView            = null;                           // 地图视图
  /**
   * Last surface size applied by onSurfaceChanged. onSurfaceCreated sets it back to zero, so the
   * first resize on a new context always counts as a change.
   */
  private int     mapWidth           = 0;                              // 屏幕宽度
  private int     mapHeight          = 0;                              // 屏幕高度
  /**
   * Set only when a finite resolution and a non-null centre were saved during a resize. It is
   * consumed by the next non-cache frame, which restores them.
   */
  private boolean isMapSizeChange    = false;
  /**
   * Becomes true once onSurfaceCreated has created the native map. Until then, onDrawFrame defers
   * a frame that finds another frame already marked as rendering.
   */
  private boolean isCreated          = false;

  /**
   * True from the start of a drawn frame until its end, and exposed through isRending.
   */
  private boolean onRending          = false;
  /**
   * Set by stopRender and cleared at the end of the next frame. While it is set, that frame skips
   * the native draw and the layer refresh.
   */
  private boolean onStoping          = false;

  /**
   * Texture names from initTexture, one for each marker bitmap that was found.
   */
  private int[]   int_textures       = null;
  private GPS     texRect;
  // 缓存图片
  private int[]   bitmapCache;

  /**
    * 计数器 等待一次.
    * 同步缓存时使用，确保等待缓存的线程在onDrawFrame生成缓存之后才继续执行。
    */
  CountDownLatch  cacheCountDownLatch;

  /**
    * 用于缓存
    */
  float           cacheX, cacheY;
  /**
   * Size in pixels of the cache rectangle. Its top-left corner is cacheX and cacheY in view
   * coordinates, with y growing downward.
   */
  int             cacheW, cacheH;
  /**
   * Resolution read before a resize. It is restored only when it was finite and a centre was also
   * available.
   */
  private double  cacheResolution;
  private Point   cachePoint;

  private static ExecutorService executorService;
  /**
   * Created in onSurfaceCreated, so it is null until the surface exists. Each frame draws it when
   * the MapView shows the centre cursor.
   */
  private CenterCursor           centerCursor;

  public MapRender(MapView mapView) {
    this.mapView = mapView;
  }

  /**
   * Runs once per frame on the GL thread. It takes either the cache path or the normal path, then
   * draws the centre cursor and refreshes the layers, and it resets both state flags at the end.
   */
  @Override
  public void onDrawFrame(GL10 gl) {

    long start = System.currentTimeMillis();
    KQLog.d("调用绘制开始 onDrawFrameStart");

    // If the native map does not exist yet and a frame is already marked as rendering, this frame
    // only asks for another refresh and returns without drawing.
    if (!isCreated && onRending) {
      mapView.refresh();
      return;
    } else {
      onRending = true;
    }

    // Cache mode draws one full frame and then reads back the pixels of the requested rectangle.
    // Clearing the flag means each request produces exactly one cache.
    if (mapView.cache) {
      KQLog.d("mapView.cache");
      nativeOnMapDrawFrame();

      // Native reads use a bottom-left origin, so the top-left y is flipped. For example, with a
      // view height of 1000, cacheY 100 and cacheH 200, the read starts at y = 1000 - 100 - 200 =
      // 700.
      bitmapCache =
          nativeMapRenderToCache(cacheX, mapView.getHeight() - cacheY - cacheH,
              cacheW, cacheH);
      mapView.cache = false;

      // Comes after bitmapCache is assigned, so the released thread sees the new pixels. The latch
      // is dereferenced without a null check, so it has to exist before mapView.cache is set.
      cacheCountDownLatch.countDown(); // 通知
    } else {
      // Restores the scale and centre saved in onSurfaceChanged, resolution first and then centre,
      // before drawing at the new size.
      if (isMapSizeChange) {
        isMapSizeChange = false;
        nativeSetResolution(cacheResolution);
        nativeMapToCenter(cachePoint.getX(), cachePoint.getY());
      }

      if (!onStoping) {
        // 请求地图绘制
        KQLog.d("mapView.nativeOnMapDrawFrame");
        nativeOnMapDrawFrame();
      }
      // After a normal frame there is no cache, so getBitmapCache returns null until the next
      // cache request.
      bitmapCache = null;
    }

    // 画中心点
    if (this.centerCursor != null && mapView.isShowCenterCursor()) {
      // Drawn after the map within the same frame.
      centerCursor.drawSelf();
    }

    if (!onStoping) {
      // 图层管理初始化完成之后，开始刷新地图
      mapView.sendLayerMangerAndRefreshed();
    }

    KQLog.d("一帧绘制完毕 onDrawFrameEnd 耗时 "
        + (System.currentTimeMillis() - start) + " 毫秒");

    // Both flags are cleared here, so a stop request suppresses exactly one frame.
    onStoping = false;

    onRending = false;
  }

  // 执行map的生命周期方法
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    KQLog.d("onSurfaceChanged");

    // A callback with an unchanged size does nothing, which leaves the projection, the native view
    // and the saved scale untouched.
    if (width != mapWidth || height != mapHeight) {
      // 视图大小改变时记录上一次缩放级别
      cacheResolution = mapView.getResolution();
      // When the resolution is infinite or there is no centre, the flag stays false and the next
      // frame keeps whatever the native engine computes for the new size.
      if (!Double.isInfinite(cacheResolution)) {
        cachePoint = mapView.getCenter();
        if (cachePoint != null) {
          isMapSizeChange = true;
        }
      }

      // 设置视口
      GLES20.glViewport(0, 0, width, height);

      // 调用此方法计算产生正交投影矩阵
      MatrixState.setProjectOrtho(0, width, height, 0, 1, 10000);
      //调用此方法产生摄像机9参数
      MatrixState.setCamera(0, 0, 1, 0f, 0f, 0f, 0f, 1f, 0f);

      // The native engine learns the new size after the GL viewport and projection are set.
      nativeOnMapChanage(width, height);

      this.mapWidth = width;
      this.mapHeight = height;

      // Picture-fill bitmaps are made square, using the longer side. For example, 1080x1920 gives
      // 1920x1920. These are static fields, so the values apply everywhere.
      PictureFillSymbol.BITMAP_WIDTH =
          (this.mapWidth > this.mapHeight) ? this.mapWidth : this.mapHeight;
      PictureFillSymbol.BITMAP_HEIGHT =
          (this.mapWidth > this.mapHeight) ? this.mapWidth : this.mapHeight;
    }

  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    KQLog.d("onSurfaceCreated");

    // The extension list is checked for GL_OES_element_index_uint, and the result is passed on as
    // a one-key JSON object before the native map is created.
    String extString = GLES20.glGetString(GLES20.GL_EXTENSIONS);
    int index = extString.indexOf("GL_OES_element_index_uint");

    if (index > -1) {
      nativeSetGLExtensions("{\"GL_OES_element_index_uint\": true}");
    } else {
      nativeSetGLExtensions("{\"GL_OES_element_index_uint\": false}");
    }

    nativeOnMapCreate();
    // Clearing the size makes the onSurfaceChanged that follows reapply the viewport, projection
    // and native size for the new context, even when the dimensions are the same as before.
    this.mapWidth = 0;
    this.mapHeight = 0;
    centerCursor = new CenterCursor(mapView);
    // Set before initMap, so frames that arrive during initialisation are no longer deferred by
    // the creation check.
    isCreated = true;

    // 完成地图的创建后，开始初始化地图
    mapView.initMap();
  }

  /**
    * 停止刷新地图
    */
  void stopRender() {
    // Repeated calls before the next frame are ignored, so nativeStopRander runs at most once per
    // frame.
    if (!onStoping) {
      KQLog.d("请求地图停止刷新");
      onStoping = true;
      nativeStopRander();
    }
  }

  // ----------------- map ------------

  /**
   * 获取地图Cache
   * 
   * @return cache
   */
  int[] getBitmapCache() {
    // Holds the pixels from the latest cache frame. It is null after a normal frame or after
    // clearBitmapCache.
    return bitmapCache;
  }

  /**
   * 清除地图Cache
   */
  void clearBitmapCache() {
    bitmapCache = null;
  }

  boolean isRending() {
    return onRending;
  }

  boolean isStoping() {
    return onStoping;
  }

  /**
   * Lazily creates one static fixed pool of 20 threads, shared by every MapRender.
   */
  public ExecutorService getExecutorPool() {
    if (executorService == null) {
      executorService = Executors.newFixedThreadPool(20);
    }
    return executorService;
  }

  /**
   * Uploads the location display's marker bitmaps as 2D textures, default symbol first and heading
   * symbol second. It returns early when there is no location display manager or no default
   * symbol.
   */
  private void initTexture() {

    if (mapView.getLocationDisplayManager() == null) return;

    if (mapView.getLocationDisplayManager().getDefaultSymbol() == null) return;

    Bitmap headingMarkerBitmap = null;
    Bitmap defaultMarkerBitmap = null;
    if (mapView.getLocationDisplayManager().getHeadingSymbol() != null) {
      headingMarkerBitmap =
          mapView.getLocationDisplayManager().getHeadingSymbol().getImageBitmap();
    }

    defaultMarkerBitmap =
        mapView.getLocationDisplayManager().getDefaultSymbol().getImageBitmap();

    Bitmap[] bitmaps = null;
    if (defaultMarkerBitmap != null && headingMarkerBitmap != null) {
      int_textures = new int[2];
      bitmaps = new Bitmap[]{defaultMarkerBitmap, headingMarkerBitmap};
    } else if (defaultMarkerBitmap != null && headingMarkerBitmap == null) {
      int_textures = new int[1];
      bitmaps = new Bitmap[]{defaultMarkerBitmap};
    }

    GLES20.glGenTextures(int_textures.length, int_textures, 0);
    for (int i = 0; i < int_textures.length; i++) {
      //绑定当前纹理
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, int_textures[i]);
      //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色  
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
          GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
          GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
          GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合。      
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
          GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

      //实际加载纹理  
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmaps[i], 0);
      // Each bitmap is recycled as soon as its pixels have been uploaded.
      bitmaps[i].recycle();
    }

  }

  private native void nativeOnMapCreate();

  private native void nativeOnMapChanage(int width, int height);

  private native void nativeOnMapDrawFrame();

  private native void nativeStopRander();

  native void nativeOnMapDestroy();

  /**
   * Finds the layer by its native ID and tells it rendering is about to start. An unknown ID is
   * ignored.
   */
  public void nativeRenderLayerPrepare(long layerID) {
    Layer layer = mapView.getLayer(layerID);
    if (layer != null) {
      layer.onRenderPrepare(mapView);
    }
  }

  /**
   * Same lookup as nativeRenderLayerPrepare, but it signals that rendering of the layer has
   * finished.
   */
  public void nativeRenderLayerComplete(long layerID) {
    Layer layer = mapView.getLayer(layerID);
    if (layer != null) {
      layer.onRenderComplete(mapView);
    }
  }

  private void nativeJRequestRender() {
    KQLog.d("native请求刷新");
    mapView.refresh();
  }

  // 获取制定图层的指定graphic的名称！
  public String[] nativeGraphicLabel(long layerID, long graphicID) {

    // The result always has two elements: the label text and the label type. An unknown layer, or
    // a layer that is not a GraphicsLayer, gives two empty strings.
    String label = "";
    String[] labels = new String[]{"", ""};
    Layer layer = mapView.getLayer(layerID);

    if (layer == null) return labels;

    if (layer instanceof GraphicsLayer) {
      GraphicsLayer graphicsLayer = (GraphicsLayer) layer;

      // With no converter, the label is the graphic's attribute for the field named by the layer's
      // label field, read by that field's native name. If no field matches, the label stays empty.
      if (graphicsLayer.getLabelConverter() == null) {
        for (Field field : graphicsLayer.getFields()) {
          if (field.getName().equals(graphicsLayer.getLabelField())) {
            label =
                GraphicsLayer.getGraphicAttribute(graphicID,
                    field.getNativeName());
            break;
          }
        }

        labels[0] = label;
        labels[1] = graphicsLayer.getLabelType();
      } else {
        // A label converter, when present, supplies the text instead of the field lookup.
        labels[0] = graphicsLayer.getLabelConverter().getLabel(graphicID);
        labels[1] = graphicsLayer.getLabelType();
      }

    }

    return labels;
  }

  /**
   * Passes the callback type and value to MapView.nativeCallback unchanged.
   */
  public void nativeJCallback(int type, String jso_value) {
    mapView.nativeCallback(type, jso_value);
  }

  /**
   * 根据图片路径获取byte
   * 
   * @param filePath
   *        图片路径
   * @return 文件内容
   */
  public byte[] nativeJGetBitmap(String filePath) {
    // Sizes the buffer with available() and fills it with a single read. It returns null if the
    // file cannot be opened, and the stream is closed whenever it was opened.
    byte[] bytes = null;
    File file = new File(filePath);
    InputStream in = null;

    try {
      in = new FileInputStream(file);
      bytes = new byte[in.available()];
      in.read(bytes);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return bytes;
  }

  public String nativeJGetStr(String str) {
    // Prefixes the argument with "java_", so "abc" becomes "java_abc".
    return "java_" + str;
  }

  // ----------------- jni ----------------
  /**
   * 设置GL相关参数
   * 
   * @param params JSON格式的GL扩展参数
   */
  native void nativeSetGLExtensions(String params);

  /**
   * 缩放地图
   * 
   * @param zoom
   */
  public native void nativeMapZoom(double zoom);

  /**
   * 地图移动
   * 
   * @param orgScreenX
   *        原始屏幕X
   * @param orgScreenY
   *        原始屏幕Y
   * @param newScreenX
   *        移动后屏幕X
   * @param newScreenY
   *        移动后屏幕Y
   */
  public native void nativeMapMoveView(double orgScreenX, double orgScreenY,
      double newScreenX, double newScreenY);

  /**
   * 获取缓存根目录
   * 
   * @return 缓存根目录字符串
   */
  public native String nativeGetCacheRoot();

  /**
   * 地图是否管理图层渲染
   */
  native boolean nativeGetLocked();

  /**
   * 地图展开之前处理
   */
  native void nativeExtentChangeBegin();

  /**
   * 地图展开之后处理
   */
  native void nativeExtentChangeEnd();

  /**
   * 地图坐标和屏幕坐标转换
   * 
   * @param mapP
   *        地图坐标
   * @return 屏幕坐标
   */
  public native double[] nativeMapToScreenPoint(double[] mapP);

  /**
   * 屏幕坐标和地图坐标转换
   * 
   * @param screenP
   *        屏幕坐标
   * @return 地图坐标
   */
  public native double[] nativeMapToMapPoint(double[] screenP);

  /**
   * 地图长度和屏幕长度转换
   * 
   * @param mapLength
   *        地图长度
   * @return 屏幕长度
   */
  public native double nativeMapToScreenLength(double mapLength);

  /**
   * 屏幕长度和地图长度转换
   * 
   * @param screenLength
   *        屏幕长度
   * @return 地图长度
   */
  public native double nativeMapToMapLength(double screenLength);

  /**
   * 设置缓存根目录
   * 
   * @param cacheRoot
   *        缓存根目录字符串
   */
  native void nativeSetCacheRoot(String cacheRoot);

  /**
   * 获取字体目录
   * 
   * @return 字体目录字符串
   */
  native String nativeGetFontRoot();

  /**
   * 设置字体目录
   * 
   * @param fontRoot
   *        字体目录字符串
   */
  native void nativeSetFontRoot(String fontRoot);

  /**
   * 设置库文件目录
   * 
   * @param root
   *        库文件目录字符串
   */
  native void nativeSetNativeRoot(String root);

  /**
   * 获取图片分辨率
   * 
   * @return 图片分辨率
   */
  native double nativeGetGraphicStandardResolution();

  /**
   * 设置图片分辨率
   * 
   * @param resolution
   *        图片分辨率
   */
  native void nativeSetGraphicStandardResolution(double resolution);

  /**
   * 获取图片位是否随着地图缩放
   * 
   * @return true图片随着地图缩放 false图片不随地图缩放
   */
  native boolean nativeGetGraphicAutoZoom();

  /**
   * 是否图片随着地图缩放
   * 
   * @param graphicAutoZoom
   *        是否图片随着地图缩放
   */
  native void nativeSetGraphicAutoZoom(boolean graphicAutoZoom);

  native String nativeGetBackgroundImage();

  public native int nativeGetBackgroundColor();

  native void nativeSetBackgroundImage(String bitmap);

  native void nativeSetBackgroundColor(int color);

  /**
   * 设置水印
   */
  native void nativeSetWatermark(byte[] bitmapArray);

  /**
   * 添加一个C图层
   * 
   * @param layerID
   *        参数
   */
  native long nativeAddCLayer(long layerID);

  public native void nativeMapToExtent(double x1, double y1, double x2, double y2);

  public native double[] nativeMapGetExtent();

  public native double[] nativeMapGetMaxExtent();

  public native void nativeMapToCenter(double x, double y);

  public native void nativeMapFullScreen();

  public native void nativeRemoveLayer(long layerID);

  native double[] nativeMapGetBLPoint(double x, double y);

  /**
   * Expects the rectangle with a bottom-left origin, as computed in onDrawFrame.
   */
  native int[] nativeMapRenderToCache(float x, float y, int w, int h);

  native long[] nativeMapGetLayers();

  native void nativeRemoveLayerFromMap(long layerId);

  native void nativeChangeLayerIndex(long layerID, long xIndex, boolean toBottom);

  native double nativeGetResolution();

  /**
   * Used together with nativeMapToCenter in onDrawFrame to restore the view after a resize.
   */
  native void nativeSetResolution(double resolution);

  native double[] nativeGPSToMapPoint(double x, double y, double spatialReference);

  native double[] nativeLonlatToMapPoint(double x, double y, double spatialReference);

}
