/*
 * Hosts a native map renderer in an Android ViewGroup: the constructor adds a GLSurfaceView child,
 * and its setup creates the MapRender that most calls delegate to. addLayer, removeLayer,
 * removeAllLayers, moveToTop and moveToBottom only queue work. After initMap, an 18 ms RenderTask
 * timer drains that queue and, unless paused, turns the delayRender and delayFullExtent flags into
 * render requests. ExtentTask and ZoomTask timers animate resolution and center in steps, and a
 * main-looper Handler delivers extent, layer, progress and lifecycle callbacks on the UI thread.
 * destroy clears isReady, and the next render tick tears the native map down.
 */
package com.kq.android.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.kq.android.control.IControl;
import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.callout.Callout;
import com.kq.android.map.listener.OnMapLongPressListener;
import com.kq.android.map.listener.OnMapPanListener;
import com.kq.android.map.listener.OnMapSingleTapListener;
import com.kq.android.map.listener.OnMapZoomListener;
import com.kq.android.map.listener.OnMouseChangeListener;
import com.kq.android.sensor.LocationDisplayManager;
import com.kq.android.util.KQLog;
import com.kq.android.validate.NativeLicense;
import com.kq.core.coord.ConvertParameters;
import com.kq.core.coord.CoordConvert;
import com.kq.core.coord.Ellipse;
import com.kq.core.coord.GridParameter;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.NativeProjection;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polyline;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.internal.SDKInitializer;
import com.kq.core.map.Pixel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 地图主容器类，此类接受多个图层绘制到地图上，并管理多图层以及地图操作接口<br/>
 * 您可以对地图进行缩放、移动、获取当前地图范围,操作地图中的图层等操作
 */
public class MapView extends ViewGroup {
	/** 图层载入完成 */
	public static final int LAYER_LOADED = 4;
	/** 地图初始化完成 */
	public static final int MAP_INITIALIZED = 6;
	/** 地图已销毁 */
	public static final int MAP_DESTROY = 7;
	/** 地图控件请求刷新 */
	public static final int MAP_REFRESH = 5;

	/**
	 * Assigned inside MapSurface.init while the constructor runs, so every member that calls the
	 * renderer depends on construction having finished. The render task sets it to null during
	 * teardown.
	 */
	private MapRender mapRenderer;// 地图渲染器
	/**
	 * Read by ExtentTask and ZoomTask, which cancel themselves on their next tick while it is
	 * true. setResolution and setCenter also read it and apply a change at once instead of
	 * animating it.
	 */
	boolean isTouching = false;
	private Callout callout;
	private ExtentTask extentTask;
	private ZoomTask zoomTask;
	/**
	 * Set by zoom() and cleared only by extentChangeEnd; isZooming reports it.
	 */
	private boolean isScale = false;// 是否正在缩放地图
	/**
	 * Set by extentChangeBegin, which calls the native begin only on the false-to-true change, and
	 * cleared by extentChangeEnd. zoomWith and zoomTo use it to decide whether to retarget a
	 * running animation or start a new one.
	 */
	private boolean isExtentChanging = false;// 涟漪效果缩放中 或 移动平移地图中
	/**
	 * initMap returns early while this is true. recycle clears it, and the render task then tears
	 * down the native map on its next run.
	 */
	boolean isReady = false;// 地图是否可用
	private boolean allowMoved = true;// 是否允许移动
	private boolean allowScaled = true;// 是否允许缩放
	private boolean allowDoubleClick = true;// 是否允许双击放大
	/**
	 * When true, the render task calls mRefresh even if no render or full-extent request is
	 * pending; getMapRenderCache sets it before waiting for a captured frame.
	 */
	boolean cache = false;// 是否需要缓存
	private LocationDisplayManager locationDisplayManager;

	/** 地图上的图层 */
	private List<Layer> layers = Collections
			.synchronizedList(new ArrayList<Layer>());

	/**
	 * Reported by isPanEffect and set by setPanEffect; nothing else in this class reads it.
	 */
	private boolean isPanEffect = true;// 是否使用涟漪效果
	/**
	 * True once resetLOD has copied level-of-detail data from a base layer. The render task clears
	 * it when the last layer, or all layers, are removed, so the next base layer can supply new
	 * LODs.
	 */
	private boolean isInitialized = false;// 图层是否信息已加载到地图
	/**
	 * Setting this flag is how refresh and the layer methods ask for a redraw; the render task
	 * polls it. mRefresh clears it only after it actually issues requestRender, so a busy or
	 * locked renderer leaves the request pending for the next tick.
	 */
	private volatile boolean delayRender = false;// 图层信息是否已加载到地图，准备渲染
	/**
	 * Set by fullScreen. On the next successful mRefresh the renderer is placed at initCenter and
	 * initResolution if either is set, and otherwise at the native full extent.
	 */
	private volatile boolean delayFullExtent = false;// 是否需要全图
	/**
	 * While true, the render task still applies queued layer operations but skips mRefresh, so
	 * nothing is drawn.
	 */
	private volatile boolean mPause = false;// 地图是否暂停

	/**
	 * Set when the render task starts draining a batch of operations and cleared by
	 * sendLayerMangerAndRefreshed once the completion notice is sent.
	 */
	private boolean mLayerManaging = false;// 图层是否正在处理中
	private String lastLoadLayerName;// 最后一个添加的图层，如果是底图后添加矢量数据，在底图加载完成后就刷新，不等到该图层载入完成
	/**
	 * Written by the render task with the name of each layer it adds. sendLayerMangerAndRefreshed
	 * compares it with lastLoadLayerName to decide whether the marked last layer has arrived.
	 */
	private String mLoadLayerName;// 最后一个添加的图层

	/**
	 * State moves 0 → 1 in setBaseLayer after a full extent is requested, then 1 → -1 in mRefresh
	 * when MAP_LOADED is posted, so the loaded callback fires once per base layer. resetLOD puts
	 * it back to 0.
	 */
	private int mBaseLayerInited = 0;// 是否已加载基础图层 0 false 1 true -1 加载过了

	/** 地图绘制视图 */
	private MapSurface mapSurface;

	/** 图层操作列队 */
	private List<LayerOperation> needLayerOperations = new LinkedList<LayerOperation>();

	/**
	 * Needed to build the progress dialog; the teardown path sets it to null, after which
	 * mShowProgress does nothing.
	 */
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private OnLayerManageListener mOnLayerManageListener;
	private OnMapStatusChangeListener mOnMapStatusChangeListener;
	private OnMapLoadedListener mOnMapLoadedListener;

	/** 坐标转换 ***/
	private CoordConvert coordConvert;
	/** 最小分辨率 */
	private double minResolution = 0.00000001;
	/** 最大分辨率 */
	private double maxResolution = Double.MAX_VALUE;
	/** 地图上的LOD信息 */
	private List<LevelOfDetail> mLods = new ArrayList<LevelOfDetail>();

	/**
	 * Only stored and returned here; initMap resets it to false.
	 */
	private boolean showCenterCursor;// 是否显示地图中心十字标记

	/** 初始化封装类 */
	private MapViewHelper viewHelper;

	/**
	 * Created lazily by the first addExtentChangeListener; handler callbacks iterate it on the
	 * main thread.
	 */
	private List<OnExtentChangeListener> mExtentListeners;// 地图范围监听
	private GPSConvertListener mGpsConvertListener;
	/**
	 * Handler codes for the progress dialog, kept on the main thread because the save methods
	 * request the dialog from worker threads.
	 */
	private static final int MAP_SHOW_PROGRESS = 1001,
			MAP_HIDE_PROGRESS = 1002;
	/**
	 * Private handler codes. The public LAYER_LOADED, MAP_REFRESH, MAP_INITIALIZED and MAP_DESTROY
	 * constants arrive on the same handler, so all of these values must stay distinct.
	 */
	private static final int EXTENT_MESSAGE = 1, EXTENT_CHANGE_END = 3;// 地图范围更新
	private static final int LAYER_MANAGE = 2;// 图层管理

	/**
	 * Posted once by mRefresh when the base layer's first full-extent render is requested; the
	 * handler then calls the loaded listener and drops it.
	 */
	private static final int MAP_LOADED = 8;

	// 版权验证
	private NativeLicense nativeLicense;
	/**
	 * Static, so every MapView shares the result of the most recent initMap validation; it is null
	 * before any validation.
	 */
	private static com.kq.android.validate.NativeLicense.LicenseState licenseState;// 证书状态
	/**
	 * Static and set only by the attribute constructor, from "licenseKey", with -1 when the
	 * attribute is absent. The single-argument constructor leaves it as it was, which is 0 if
	 * never set.
	 */
	private static int proNo;// 产品型号

	/**
	 * Operation codes compared by the render task. OPERATE_REMOVE_LAYER has no initializer, so its
	 * value is 0, and the five codes must stay distinct for the dispatch to pick the right branch.
	 */
	private static int OPERATE_ADD_LAYER = 1;
	private static int OPERATE_REMOVE_LAYER;
	private static int OPERATE_REMOVE_ALL = -1;
	private static int OPERATE_MOVE_TO_TOP = 2;
	private static int OPERATE_MOVE_TO_BOTTOM = 3;

	private final static int LAYER_SAVE_START = 101,
			LAYER_SAVE_COMPLETE = 102;

	/**
	 * Package-visible handlers; of these, only onMapZoomListener is invoked here, from zoom().
	 */
	OnMapLongPressListener onMapLongPressListener;
	OnMapSingleTapListener onMapSingleTapListener;
	OnMapZoomListener onMapZoomListener;
	OnMapPanListener onMapPanListener;
	private OnMouseChangeListener onMouseChangeListener;
	private ConvertParameters convertParameters;
	private SpatialReference spatialReference;
	/**
	 * setBaseLayer fills this only when it is still null, so a center set by the caller wins.
	 * mRefresh applies it when a full extent is pending, and resetSpatialReference clears it.
	 */
	private Point initCenter;// 地图初始化时的渲染中心
	/**
	 * If neither this nor initLevel is set, setBaseLayer uses the coarsest LOD's resolution. If
	 * initLevel is set, it uses that level's resolution.
	 */
	private Double initResolution;// 地图初始化时的渲染比例尺，地图为空时直接设置渲染比例尺
	private Integer initLevel;// 地图初始化时的级别
	private ExecutorService executorService;

	/**
	 * Forwards hover enter, exit and move with view-local coordinates to the mouse listener, if
	 * one is set. It returns true for every hover event, including other actions, so none reach
	 * the parent.
	 */
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_HOVER_ENTER:
			if (onMouseChangeListener != null) {
				onMouseChangeListener.onMouseEnter(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			if (onMouseChangeListener != null) {
				onMouseChangeListener.onMouseExit(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			if (onMouseChangeListener != null) {
				onMouseChangeListener.onMouseMove(event.getX(), event.getY());
			}
			break;
		}
		return true;
	}

	/**
	 * GPS坐标转换接口，gps定位用户手机端地理坐标后用此接口将lon,lat转换到当前地图坐标
	 */
	public interface GPSConvertListener {
		/**
		 * 将gps定位获得的坐标转换到屏幕显示的地理坐标
		 * 
		 * @param lon
		 * @param lat
		 * @return
		 */
		public Point converGPS(double lon, double lat);
	}

	/**
	 * 地图主容器类，此类接受多个图层绘制到地图上，并管理多图层以及地图操作接口<br/>
	 * 您可以对地图进行缩放、移动、获取当前地图范围,操作地图中的图层等操作
	 * 
	 * @param context
	 *            上下文
	 */
	public MapView(Context context) {
		super(context);

		// The SDK is initialized before any native-backed object is created; the renderer itself
		// is made inside MapSurface, which is constructed after viewHelper.
		this.mContext = context;
		SDKInitializer.initialize();
		coordConvert = CoordConvert.getInstance();
		nativeLicense = new NativeLicense(context);

		viewHelper = new MapViewHelper(this);
		// Building MapSurface assigns mapRenderer as a side effect; it fills the whole view and is
		// the first child, so views added later, such as the callout, draw over it.
		mapSurface = new MapSurface(context, this);
		addView(mapSurface, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * 地图主容器类，此类接受多个图层绘制到地图上，并管理多图层以及地图操作接口<br/>
	 * 您可以对地图进行缩放、移动、获取当前地图范围,操作地图中的图层等操作
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            布局参数，可在布局中定义 licenseKey 与 licenseFile 属性
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		coordConvert = CoordConvert.getInstance();

		// licenseKey 产品型号 licenseFile 证书路径
		if (attrs != null) {
			// The attribute is read with no namespace and defaults to -1. Because proNo is static,
			// the value also changes what getLicenseKey returns for other instances.
			proNo = attrs.getAttributeIntValue(null, "licenseKey", -1);// 证书内已定义产品型号
			nativeLicense = new NativeLicense(context, proNo);
			String licensePath = attrs.getAttributeValue(null, "licenseFile");// 设置License证书路径
			// An empty or missing licenseFile attribute leaves the license object's default file
			// in place.
			if (licensePath != null && !"".equals(licensePath)) {
				nativeLicense.setLicenseFile(licensePath);
			}
		} else {
			nativeLicense = new NativeLicense(context);
		}
		viewHelper = new MapViewHelper(this);
		mapSurface = new MapSurface(context, attrs, this);
		addView(mapSurface, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * 地图是否暂停渲染
	 * 
	 * @return
	 */
	public boolean isPause() {
		return mPause;
	}

	/**
	 * 
	 * @param mGpsConvertListener
	 */
	public void setGpsConvertListener(GPSConvertListener mGpsConvertListener) {
		this.mGpsConvertListener = mGpsConvertListener;
	}

	/**
	 * 取得最后加载的图层名称
	 * 
	 * @return
	 */
	public String getLastLoadLayerName() {
		return lastLoadLayerName;
	}

	/**
	 * 设置最后加载的图层名称
	 * 
	 * @param lastLoadLayerName
	 */
	public void setLastLoadLayerName(String lastLoadLayerName) {
		KQLog.d("设置最后一个图层");
		this.lastLoadLayerName = lastLoadLayerName;
	}

	/**
	 * 加载底图
	 * 
	 * @param layer
	 */
	private void setBaseLayer(Layer layer) {
		SpatialReference sr = null;
		Point initCenter = null;

		boolean allowFullExtent = false;
		List<LevelOfDetail> mLods = null;
		// A tile base layer contributes its LODs, spatial reference and initial center: the
		// init-extent center when one is defined, otherwise the max-extent center. It is read from
		// index 0, which the LAYER_LOADED handler has already matched by id, and contributes
		// nothing until it reports initialized.
		if (layer instanceof TileLayer) {
			TileLayer tLayer = (TileLayer) getLayers().get(0);
			if (tLayer.isInitialized()) {
				mLods = tLayer.getLods();
				// 用户定义的初始化位置
				if (tLayer.getTileInfo().getInitExtent() != null) {
					initCenter = new Point(tLayer.getTileInfo().getInitExtent()
							.getCenter());
				} else {
					initCenter = new Point(tLayer.getTileInfo().getMaxExtent()
							.getCenter());
				}
				if (tLayer.getSpatialReference() != null) {
					sr = tLayer.getSpatialReference();
				}
			}
		} else if (layer instanceof DynamicLayer) {
			if (layer.getSpatialReference() != null) {
				sr = layer.getSpatialReference();
			}
			allowFullExtent = true;
		} else if (layer instanceof KQDynamicLayer) {
			if (layer.getSpatialReference() != null) {
				sr = layer.getSpatialReference();
			}
			allowFullExtent = true;
		} else {
			allowFullExtent = true;
		}
		if (sr != null) {
			// A clone of the layer's reference is committed as the map's, so the layer and the map
			// do not hold the same object.
			setSpatialReference((SpatialReference) sr.clone());
		}
		// 图层尚未载入完成，使用spec中自定义的中心点位置
		if (mLods != null) {
			// resetLOD only acts on the first base layer after the LOD state is cleared; later
			// calls leave LODs and resolution bounds alone.
			resetLOD(mLods);
			if (mLods.size() > 0) {
				LevelOfDetail minLevel = mLods.get(0);
				if (this.initCenter == null && initCenter != null) {
					this.initCenter = initCenter;
				}
				if (this.initResolution == null && this.initLevel == null) {
					this.initResolution = minLevel.getResolution();
				} else if (this.initLevel != null && mLods.size() > this.initLevel) {
					this.initResolution = mLods.get(this.initLevel)
							.getResolution();
				}
			}
			allowFullExtent = true;
		}

		// The only way allowFullExtent stays false is a tile layer that is not yet initialized.
		// mBaseLayerInited then stays 0, so the next LAYER_LOADED for that layer retries
		// setBaseLayer.
		if (allowFullExtent) {
			this.fullScreen();
			mBaseLayerInited = 1;
		}
	}

	/**
	 * Extracts bundled core data to KQCORE/cpp/gdal_data on external storage and passes the parent
	 * path to the renderer as its native root; on IOException the root is not set.
	 */
	private void copyCoreDatas() {
		ZipFile zipFile = null;
		InputStream is = null;
		FileOutputStream out = null;

		try {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "KQCORE/cpp";
			File gdalData = new File(path + File.separator + "gdal_data");
			// 检查文件缓存,如果文件不存在则重新创建
			if (gdalData.exists() && gdalData.list().length == 44) {
				setNativeRoot(path);
				return;
			}
			is = getClass().getResourceAsStream(
					"/com/kq/android/res/gdal_data");
			byte[] buffer = new byte[2048];
			// The resource is first copied to a temporary gdal.zip at the storage root, because
			// ZipFile reads from a File rather than a stream; a leftover file from before is
			// deleted first.
			File gdalDataZip = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "gdal.zip");
			if (gdalDataZip.exists()) {
				gdalDataZip.delete();
			}
			gdalDataZip.createNewFile();

			out = new FileOutputStream(gdalDataZip);
			int count = -1;
			while ((count = is.read(buffer)) > -1) {
				out.write(buffer, 0, count);
			}
			is.close();
			out.close();

			gdalData.mkdirs();

			zipFile = new ZipFile(gdalDataZip);

			Enumeration<?> entryEnum = zipFile.entries();
			while (entryEnum.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) entryEnum.nextElement();
				is = zipFile.getInputStream(ze);

				// Each entry is written under gdal_data by its entry name. FileOutputStream
				// truncates files that already exist, so re-extraction overwrites stale content.
				File newFile = new File(gdalData + File.separator
						+ ze.getName());
				if (!newFile.exists()) {
					newFile.createNewFile();
				}

				out = new FileOutputStream(newFile);
				while ((count = is.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}

				is.close();
				out.close();
			}
			zipFile.close();
			zipFile = null;
			// The temporary archive is deleted only after every entry has been written.
			gdalDataZip.delete();

			setNativeRoot(path);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Whichever stream was opened last is closed here if an exception left it open.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化地图
	 */
	void initMap() {
		// Guarded by isReady, so repeat calls do nothing until recycle clears the flag.
		if (isReady) {
			return;
		}
		showCenterCursor = false;

		// When validation does not return Succeed, the bundled watermark bytes are read fully and
		// handed to the native renderer before any render task exists.
		licenseState = nativeLicense.validateDevelop(getContext());

		// 如果验证没有通过，读取底层水印图片
		if (licenseState != NativeLicense.LicenseState.Succeed) {
			try {
				// 资源中的水印文件路径
				InputStream watermarkImageStream = this.getClass()
						.getResourceAsStream("/com/kq/android/res/watermark");

				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len = 0;
				while (-1 != (len = watermarkImageStream.read(buffer))) {
					outStream.write(buffer, 0, len);
				}
				// 得到水印图片内容的字节
				byte[] wbuffer = outStream.toByteArray();
				// 输入到底层
				mapRenderer.nativeSetWatermark(wbuffer);

				watermarkImageStream.close();
			} catch (IOException e) {
				KQLog.d("error not find watermark");
				e.printStackTrace();
			}
		}

		// Core data, the symbol cache and the online cache root are all set up before isReady
		// becomes true and before the render timer starts.
		copyCoreDatas();

		resetSymbolCache();
		mapRenderer.nativeSetCacheRoot(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "KQMapOnline");
		isReady = true;

		// This is the only place the render task is created. Layer operations queued before
		// initMap wait until this timer starts; it runs immediately and then every 18 ms on the
		// Timer's own thread.
		Timer t = new Timer();
		renderTask = new RenderTask(t);
		t.schedule(renderTask, 0, 18);
		Message msg = new Message();
		msg.what = MAP_INITIALIZED;
		// MAP_INITIALIZED goes through the handler, so the status listener is called on the main
		// thread.
		handler.sendMessage(msg);
	}

	/**
	 * 清除符号缓存
	 */
	private void resetSymbolCache() {
		// Only plain files inside KQCache are deleted; File.delete removes the directory itself
		// only if it is then empty.
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "KQCache");
		if (cacheDir.exists()) {
			File[] cacheFiles = cacheDir.listFiles();
			if (cacheFiles != null) {
				for (File file : cacheFiles) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
			cacheDir.delete();
		}
	}

	/**
	 * 重置绘图比例尺等级
	 * 
	 * @param lods
	 */
	private void resetLOD(List<LevelOfDetail> lods) {
		// First call after isInitialized is cleared: copies the LODs and adjusts the bounds. For
		// LODs running 1000 down to 0.5, a default minResolution becomes 0.5, while a user value
		// of 0.1 is kept because it is already finer. maxResolution likewise becomes the larger of
		// itself and the first LOD.
		if (!isInitialized) {
			mBaseLayerInited = 0;
			isInitialized = true;
			mLods.addAll(lods);
			if (mLods != null && mLods.size() > 1) {
				if (minResolution == 0.00000001
						|| minResolution > mLods.get(mLods.size() - 1)
								.getResolution()) {
					minResolution = mLods.get(lods.size() - 1).getResolution();
				}
				if (maxResolution == Double.MAX_VALUE
						|| maxResolution < mLods.get(0).getResolution()) {
					maxResolution = mLods.get(0).getResolution();
				}
			} else {
				// With fewer than two LODs, including the empty list passed after all layers are
				// removed, both bounds return to their defaults.
				minResolution = 0.00000001;
				maxResolution = Double.MAX_VALUE;
			}
		}
	}

	/**
	 * 被渲染线程调用刷新
	 */
	private void mRefresh() {
		// Runs on the render timer thread only when not paused and a render, full extent or cache
		// is pending; any branch that cannot render leaves or sets delayRender so the next tick
		// retries.
		synchronized (this) {
			synchronized (this) {
				// While a frame is in progress, the renderer is asked to stop and the flags stay
				// set, so the newer request replaces the running frame on a later tick.
				if (mapRenderer.isRending()) {
					if (!mapRenderer.isStoping()) {
						mapRenderer.stopRender();
					}
				} else {
					// Rendering waits until the operation queue is empty and every layer reports
					// initialized; an empty layer list passes this check.
					if (needLayerOperations.size() == 0) {
						boolean isInit = true;// 判断所有图层是否加载完毕
						for (Layer layer : layers) {
							if (!layer.isInitialized()) {
								isInit = false;
								break;
							}
						}
						if (isInit) {
							if (delayFullExtent) {
								// A caller-set or base-layer initial center or resolution takes
								// priority over the native full extent; each is applied if
								// present.
								if (initCenter != null || initResolution != null) {
									if (initResolution != null) {
										mapRenderer
												.nativeSetResolution(initResolution);
									}
									if (initCenter != null) {
										mapRenderer.nativeMapToCenter(
												initCenter.getX(),
												initCenter.getY());
									}
								} else {
									if (delayFullExtent) {
										mapRenderer.nativeMapFullScreen();
									}
								}

								// Consumes the state 1 set by setBaseLayer, so MAP_LOADED is
								// posted once per base layer.
								if (mBaseLayerInited == 1) {
									// 地图载入完成,设置允许地图初始化
									mBaseLayerInited = -1;
									Message msg = new Message();
									msg.what = MAP_LOADED;
									handler.sendMessage(msg);
								}

								handler.sendEmptyMessage(EXTENT_MESSAGE);

								// The render request, and the clearing of both flags, happen only
								// when the native side is unlocked and idle; otherwise the
								// full-extent placement is repeated on a later tick.
								if (!mapRenderer.nativeGetLocked()
										&& !mapRenderer.isRending()) {
									// 发送渲染请求
									mapSurface.requestRender();
									delayFullExtent = false;
									delayRender = false;
								}
							} else {
								if (!mapRenderer.nativeGetLocked()
										&& !mapRenderer.isRending()) {
									KQLog.d("请求刷新" + layers.size()
											+ "个图层");
									mapSurface.requestRender();
									delayFullExtent = false;
									delayRender = false;
								}
							}
						} else {
							delayRender = true;
						}
					} else {
						delayRender = true;
					}
				}
			}

		}
	}

	/**
	 * 刷新地图控件，刷新后图层信息将重新刷新显示
	 */
	public synchronized void refresh() {
		// Only raises the flag; the actual draw happens on a later render tick, up to 18 ms away,
		// and never while paused.
		if (!delayRender) {
			delayRender = true;
		}
	}

	/**
	 * 是否显示地图中心的十字交点图标
	 * 
	 * @return
	 */
	public boolean isShowCenterCursor() {
		return showCenterCursor;
	}

	/**
	 * 设置是否显示地图中心的十字交点图标
	 * 
	 * @param showCenterCursor
	 */
	public void setShowCenterCursor(boolean showCenterCursor) {
		this.showCenterCursor = showCenterCursor;
	}

	/**
	 * 指定地图中心为轴心放大或缩小地图当前视野
	 * 
	 * @param scale
	 *            缩放比例
	 */
	public void zoom(double scale) {
		// Passes the scale factor straight to the native zoom around the view center and notifies
		// the zoom listener with that center pixel; unlike zoomIn and zoomOut it does not clamp to
		// the resolution bounds.
		if (this.allowScaled) {
			isScale = true;
			if (onMapZoomListener != null) {
				onMapZoomListener.postAction(this.getWidth() / 2,
						this.getHeight() / 2, scale);
			}
			handler.sendEmptyMessage(EXTENT_MESSAGE);
			mapRenderer.nativeMapZoom(scale);
		}

	}

	/**
	 * 放大地图，zoomIn()缩放中心为地图中心
	 */
	public void zoomIn() {
		zoomIn(getCenter());
	}

	/**
	 * 放大地图，放大后轴心为指定坐标
	 * 
	 * @param point
	 *            缩放轴心
	 */
	public void zoomIn(Point point) {
		if (this.allowScaled) {
			// Halves the resolution, clamped to minResolution. With minResolution 0.5, a
			// resolution of 2 animates to 1, 0.8 animates to 0.5 instead of 0.4, and 0.5 returns
			// at once.
			if (getResolution() <= this.minResolution) {
				return;
			}
			double resolution = this.getResolution() / 2.0;
			this.zoomWith(point, resolution < this.minResolution ? minResolution
					: resolution);
		}

	}

	/**
	 * 缩小地图，zoomOut() 缩放中心为地图中心
	 */
	public void zoomOut() {
		zoomOut(getCenter());
	}

	/**
	 * 缩小地图，缩小后轴心为指定坐标
	 * 
	 * @param point
	 *            缩放轴心
	 */
	public void zoomOut(Point point) {
		if (this.allowScaled) {
			// Doubles the resolution, clamped to maxResolution, and returns at once when already
			// at or above it.
			if (getResolution() >= this.maxResolution) {
				return;
			}
			double resolution = this.getResolution() * 2.0;
			this.zoomWith(point, resolution > this.maxResolution ? maxResolution
					: resolution);
		}

	}

	/**
	 * 缩放到指定范围位置
	 * 
	 * @param extent
	 *            缩放的范围
	 */
	public void zoomToExtent(final Extent extent) {
		// Picks the larger of the horizontal and vertical map-units-per-pixel so the whole extent
		// fits. A 1000×500 extent in a 500×500 view gives 2 and 1, so 2 is used. Before layout, a
		// zero width divides to infinity, which ExtentTask clamps to maxResolution.
		Point point = new Point(extent.getCenter());
		double resX = Math.abs((extent.getRight() - extent.getLeft())
				/ this.getWidth());
		double resY = Math.abs((extent.getTop() - extent.getBottom())
				/ this.getHeight());
		double resolution = resX > resY ? resX : resY;
		this.zoomTo(point, resolution);
	}

	/**
	 * 地图显示到图层完整显示情况
	 */
	public void zoomToMaxExtent() {
		zoomToExtent(getMaxExtent());
	}

	/**
	 * 地图按比例缩放显示到图层完整显示情况
	 * 
	 * @param buffer
	 *            缩放系数
	 */
	public void zoomToMaxExtent(float buffer) {
		Extent extent = getMaxExtent();
		// An extent with any edge exactly 0 falls back to fullScreen instead of buffering.
		if (extent.getLeft() != 0 && extent.getRight() != 0
				&& extent.getBottom() != 0 && extent.getTop() != 0) {
			this.zoomToExtent(extent.bufferScale(buffer));
		} else {
			this.fullScreen();
		}
	}

	/**
	 * Does nothing while an ExtentTask runs. During an extent change it retargets a running
	 * ZoomTask; otherwise it starts a new one on its own 30 ms timer. A null point or non-positive
	 * resolution leaves that part of the target unchanged.
	 */
	private void zoomWith(Point point, double resolution) {
		if (extentTask != null && extentTask.isRunning()) {
			return;
		}
		if (isExtentChanging) {
			if (zoomTask != null && zoomTask.running) {
				if (point != null) {
					zoomTask.setTargetCenter(point);
				}
				if (resolution > 0) {
					zoomTask.setTargetResolution(resolution);
				}
			} else {
				Timer t = new Timer();
				zoomTask = new ZoomTask(t, point, resolution);
				t.schedule(zoomTask, 0, 30);
			}
		} else {
			Timer t = new Timer();
			zoomTask = new ZoomTask(t, point, resolution);
			t.schedule(zoomTask, 0, 30);
		}
	}

	/**
	 * 用动画从当前范围过渡到目标范围
	 * 
	 * @param point
	 *            目标范围中心点
	 * @param resolution
	 *            目标范围分辨率
	 */
	public void zoomTo(Point point, double resolution) {
		// Cancels any running zoom animation first so two tasks never drive the view. A null point
		// keeps the current center and a resolution of 0 keeps the current resolution, since
		// ExtentTask ignores non-positive targets.
		if (zoomTask != null && zoomTask.running) {
			zoomTask.finish();
			zoomTask = null;
		}
		if (isExtentChanging && extentTask != null && extentTask.isRunning()) {
			if (point != null) {
				extentTask.setTargetCenter(point);
			}
			if (resolution > 0) {
				extentTask.setTargetResolution(resolution);
			}
		} else {
			Timer t = new Timer();
			extentTask = new ExtentTask(t, point, resolution);
			t.schedule(extentTask, 0, 30);
		}

	}

	/**
	 * 根据级别设置地图分辨率，方便不知道具体比例尺的情况
	 * 
	 * @param levelId
	 */
	public void setLevel(String levelId) {
		// Levels are matched by their string id; an unknown id changes nothing.
		if (mLods != null && mLods.size() > 0) {
			for (LevelOfDetail level : mLods) {
				if (level.getLevel().equals(levelId)) {
					zoomTo(null, level.getResolution());
					return;
				}
			}
		}

	}

	/**
	 * 根据级别设置地图分辨率，方便不知道具体比例尺的情况
	 * 
	 * @param levelId
	 */
	public void setLevel(Integer levelId) {
		// Converts to a decimal string, so 3 matches a level whose id is "3".
		setLevel(levelId + "");
	}

	/**
	 * 获得当前map最接近的level 值
	 * 
	 * @return
	 */
	public String getLevel() {
		// Returns the level whose resolution is closest to the current one; on a tie the earlier
		// LOD wins, and it returns null when no LODs are loaded.
		double resolution = this.getResolution();
		if (mLods != null && mLods.size() > 0) {
			double minDelta = Double.MAX_VALUE;
			LevelOfDetail existLevel = null;
			for (LevelOfDetail level : mLods) {
				double delta = Math.abs(resolution - level.getResolution());
				if (delta < minDelta) {
					existLevel = level;
					minDelta = delta;
				}
			}
			if (existLevel != null) {
				return existLevel.getLevel();
			}
		}
		return null;
	}

	/**
	 * 获得地图分辨率
	 * 
	 * @return 分辨率
	 */
	public double getResolution() {
		// Rounds to 13 decimal places, half-even, matching the rounding the animation tasks apply
		// to their targets so equality tests can succeed. For example, 0.29858214173896974 becomes
		// 0.298582141739. Infinity is skipped because BigDecimal cannot represent it.
		double resolution = mapRenderer.nativeGetResolution();
		if (!Double.isInfinite(resolution)) {
			BigDecimal decimal = new BigDecimal(resolution);
			resolution = decimal.setScale(13, RoundingMode.HALF_EVEN)
					.doubleValue();
		}

		return resolution;
	}

	/**
	 * 设置地图分辨率，带动画效果
	 * 
	 * @param resolution
	 */
	public void setResolution(double resolution) {
		setResolution(resolution, true);
	}

	/**
	 * 设置地图分辨率
	 * 
	 * @param resolution
	 * @param needEffect
	 */
	void setResolution(double resolution, boolean needEffect) {
		// The early return compares with the raw native value, not the rounded getResolution.
		// Values outside the bounds are clamped before use.
		if (resolution == mapRenderer.nativeGetResolution()) {
			return;
		}
		if (resolution < getMinResolution()) {
			resolution = minResolution;
		} else if (resolution > getMaxResolution()) {
			resolution = maxResolution;
		}
		if (needEffect) {
			extentChangeBegin();
			// 当用户手动移动地图时，此时应快速跟随，则立即刷新地图状态
			if (isTouching) {
				mapRenderer.nativeSetResolution(resolution);
				handler.sendEmptyMessage(EXTENT_MESSAGE);
				refresh();
			} else {
				zoomTo(null, resolution);
			}
		} else {
			mapRenderer.nativeSetResolution(resolution);
		}
	}

	/**
	 * 设置地图中心
	 * 
	 * @param center
	 */
	public void setCenter(Point center) {
		setCenter(center, true);
	}

	/**
	 * 设置地图中心
	 * 
	 * @param center
	 * @param needEffect
	 */
	void setCenter(Point center, boolean needEffect) {
		// Returns when the current center already equals the target. Otherwise it either jumps,
		// while touching or when no effect is wanted, or animates with zoomTo(center, 0), which
		// leaves the resolution alone.
		Point mapCenter = getCenter();
		if (mapCenter.equals(center)) {
			return;
		}
		if (needEffect) {
			extentChangeBegin();
			if (!isTouching) {
				zoomTo(center, 0);
			} else {
				mapRenderer.nativeMapToCenter(center.getX(), center.getY());
				handler.sendEmptyMessage(EXTENT_MESSAGE);
				refresh();
			}
		} else {
			mapRenderer.nativeMapToCenter(center.getX(), center.getY());
		}
	}

	/**
	 * 根据设置的屏幕的缩放比来设置地图的比例尺
	 * 
	 * @param scale
	 */
	public void setScale(double scale) {
		// Converted to a resolution and then animated, so the scale is reached only after the
		// ExtentTask finishes.
		double resolution = getResolutionFromScale(scale);
		setResolution(resolution);
	}

	/**
	 * Scale is resolution × 3779.527559055118, with an extra factor of 111319.4908 when the
	 * reference is geographic. For example, projected resolution 2 gives about 7559.06.
	 */
	public double getScale() {
		double scale = 1;
		SpatialReference sr = this.getSpatialReference();
		if (sr != null && !sr.isProjected()) {
			scale = 111319.4908;
		}
		return getResolution() * scale * 3779.527559055118;
	}

	/**
	 * The resolution multiplied by the same geographic factor getScale uses, or by 1 when
	 * projected or when there is no reference.
	 */
	public double getMeterByPx() {
		double scale = 1;
		SpatialReference sr = this.getSpatialReference();
		if (sr != null && !sr.isProjected()) {
			scale = 111319.4908;
		}
		return scale * getResolution();
	}

	/**
	 * 把比例尺转换为分辨率
	 * 
	 * @param scale
	 *            比例尺
	 * @return 分辨率
	 */
	private double getResolutionFromScale(double scale) {
		// The inverse of getScale: 0.0002645833333333333 is the reciprocal of 3779.527559055118,
		// so setScale(getScale()) lands on the same resolution.
		double scaleX = 1;
		SpatialReference sr = this.getSpatialReference();
		if (sr != null && !sr.isProjected()) {
			scaleX = 111319.4908;
		}
		return scale * 0.0002645833333333333 / scaleX;
	}

	/**
	 * 获得当前视图范围
	 */
	public Extent getExtent() {
		// Each call builds a new Extent from the native array, so the result does not follow later
		// view changes.
		return new Extent(mapRenderer.nativeMapGetExtent());
	}

	/**
	 * 获得地图最大显示范围
	 */
	public Extent getMaxExtent() {
		return new Extent(mapRenderer.nativeMapGetMaxExtent());
	}

	/**
	 * 获得地图的中心点坐标
	 */
	public Point getCenter() {
		double[] out = getExtent().getCenter();
		return new Point(out[0], out[1]);
	}

	/**
	 * 经纬度坐标转换为地图坐标
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public Point lonlatToMapPoint(double x, double y) {
		return lonlatToMapPoint(x, y, 0);
	}

	/**
	 * With no reference, the input is returned unchanged. A geographic map converts natively. A
	 * projected map with an ellipse uses CoordConvert without datum parameters and otherwise falls
	 * back to the native conversion.
	 */
	public Point lonlatToMapPoint(double x, double y, double z) {
		SpatialReference sr = this.getSpatialReference();
		Point result = null;
		if (sr != null) {
			if (!sr.isProjected()) {
				double[] points = mapRenderer.nativeLonlatToMapPoint(x, y, z);
				result = new Point(points);
			} else {
				Point lonlatPoint = new Point(x, y, z);
				if (sr.getEllipse() != null && sr.isProjected()) {
					result = coordConvert.BLHtoNEU(lonlatPoint,
							sr.getEllipse(), sr.getProjection());
				} else {
					double[] points = mapRenderer
							.nativeLonlatToMapPoint(x, y, z);
					result = new Point(points);
				}
			}
		} else {
			result = new Point(x, y, z);
		}

		return result;
	}

	public Point GPSToMapPoint(double lon, double lat) {
		return GPSToMapPoint(lon, lat, 0);
	}

	/**
	 * 须要转换的GPS坐标
	 * 
	 * @param lon
	 * @param lat
	 * @param z
	 * @return
	 */
	public Point GPSToMapPoint(double lon, double lat, double z) {
		// 判断当前地图是否有空间参考系统，如果没有则直接将输入的坐标返回
		SpatialReference sr = getSpatialReference();
		// Can return null when the map is geographic and the renderer is gone or returns no array.
		Point result = null;
		if (sr != null) {
			if (!sr.isProjected()) {
				if (mapRenderer != null) {
					double[] points = mapRenderer
							.nativeGPSToMapPoint(lon, lat, z);
					// A native result with NaN in x or y is replaced by the raw longitude and
					// latitude, so callers never get NaN from this branch.
					if (points != null) {
						result = new Point(points);
						if (Double.isNaN(result.getX())
								|| Double.isNaN(result.getY())) {
							result.setX(lon);
							result.setY(lat);
						}
					}
				}
			} else {
				// 如果有gps转换监听，使用监听转换坐标
				if (mGpsConvertListener != null) {
					// A registered GPS converter overrides every built-in path for projected maps.
					result = mGpsConvertListener.converGPS(lon, lat);
				} else {
					Ellipse ellipse = Ellipse.getEllipse("WGS84");
					Point gpsPoint = new Point(lon, lat, z);

					ConvertParameters cp = null;
					if (sr.getEllipse() != null
							&& sr.getProjection() != null) {
						// Map-level convertParameters take precedence over those on the spatial
						// reference; the source ellipse is always WGS84.
						if (getConvertParameters() != null) {
							cp = getConvertParameters();
						} else {
							cp = sr.getConvertParameters();
						}
						if (cp != null && sr.getEllipse() != null
								&& sr.getProjection() != null) {
							result = coordConvert.BLHtoNEU(gpsPoint, ellipse,
									sr.getEllipse(), sr.getProjection(), cp);
						}
					}

					// 自带投影转换失败，则使用内置转换
					if (result == null) {
						double[] points = mapRenderer.nativeGPSToMapPoint(lon,
								lat, z);
						result = new Point(points);
						if (Double.isNaN(result.getX())
								|| Double.isNaN(result.getY())) {
							result.setX(lon);
							result.setY(lat);
						}
					}
				}

			}
		} else {
			result = new Point(lon, lat, z);
		}

		return result;
	}

	/**
	 * 将地图坐标转换为经纬度坐标
	 * 
	 * @param point
	 *            地图坐标
	 * @return 返回经纬度
	 */
	public double[] toLocation(Point point) {
		// The inverse of GPSToMapPoint. Projected maps with parameters convert back to WGS84
		// through CoordConvert; every other case asks the renderer for the longitude and latitude.
		SpatialReference sr = getSpatialReference();
		if (sr != null) {
			if (!sr.isProjected()) {
				double[] out = mapRenderer.nativeMapGetBLPoint(point.getX(),
						point.getY());
				return out;
			} else {
				Ellipse ellipse = Ellipse.getEllipse("WGS84");
				ConvertParameters cp = null;
				if (sr.getEllipse() != null
						&& sr.getProjection() != null) {
					if (getConvertParameters() != null) {
						cp = getConvertParameters();
					} else {
						cp = sr.getConvertParameters();
					}
					if (cp != null && sr.getEllipse() != null
							&& sr.getProjection() != null) {
						Point result = coordConvert.inverseNEUtoBLH(point,
								sr.getEllipse(), ellipse, sr.getProjection(),
								cp);
						return result.toArray();
					}
				}
				double[] out = mapRenderer.nativeMapGetBLPoint(point.getX(),
						point.getY());
				return out;
			}
		} else {
			double[] out = mapRenderer.nativeMapGetBLPoint(point.getX(),
					point.getY());
			return out;
		}
	}

	/**
	 * 将地图坐标转换为经纬度坐标
	 * 
	 * @param x
	 *            地图x坐标
	 * @param y
	 *            地图y坐标
	 * @return
	 */
	public double[] toLocation(double x, double y) {
		return toLocation(new Point(x, y));
	}

	/**
	 * 屏幕上长度转换为原始地图单位上长度
	 * 
	 * @param length
	 *            屏幕上的长度
	 * @return 在原图上的长度
	 */
	public double toMapDistance(double length) {
		// Uses the current resolution held by the renderer, so results change as the map zooms.
		return mapRenderer.nativeMapToMapLength(length);
	}

	/**
	 * 地图上的长度转换为屏幕单位上的长度
	 * 
	 * @param length
	 *            原图上的长度
	 * @return 在屏幕上的长度
	 */
	public double toScreenDistance(double length) {
		return mapRenderer.nativeMapToScreenLength(length);
	}

	/**
	 * 屏幕坐标转换为对应的地图坐标
	 * 
	 * @see Point
	 * @param x
	 *            屏幕x坐标
	 * @param y
	 *            屏幕y坐标
	 * @return 对应的地图坐标
	 */
	public Point toMapPoint(float x, float y) {
		// x and y are view-local pixels, such as MotionEvent.getX and getY, not screen-absolute
		// ones.
		double[] screen = { x, y };
		double[] point = mapRenderer.nativeMapToMapPoint(screen);
		return new Point(point[0], point[1]);
	}

	/**
	 * 屏幕坐标转换为对应的地图坐标
	 * 
	 * @see Pixel
	 * @param pixel
	 *            屏幕坐标
	 * @return 对应的地图坐标
	 */
	public Point toMapPoint(Pixel pixel) {
		double[] screen = { pixel.getX(), pixel.getY() };
		double[] point = mapRenderer.nativeMapToMapPoint(screen);
		return new Point(point[0], point[1]);
	}

	/**
	 * 地图坐标转换为屏幕坐标
	 * 
	 * @param p
	 *            原始地图坐标
	 * @return 对应屏幕的像素坐标
	 */
	public Pixel toMapPixel(Point p) {
		double[] mapPoint = { p.getX(), p.getY() };
		double[] screen = mapRenderer.nativeMapToScreenPoint(mapPoint);
		float x = (float) screen[0];
		float y = (float) screen[1];
		return new Pixel(x, y);
	}

	/**
	 * 计算两个地图坐标之间的角度
	 * 
	 * @param firstPoint
	 *            第一个地图坐标
	 * @param secondPoint
	 *            第二个地图坐标
	 * @return 对应角度
	 */
	public double getDegree(Point firstPoint, Point secondPoint) {
		// Measured in screen pixels from the second point towards the first, where screen y grows
		// downward. If the first point is directly right of the second the result is 0; if it is
		// directly below, the result is 90; the range is -180 to 180.
		Pixel pixel1 = toMapPixel(secondPoint);
		Pixel pixel2 = toMapPixel(firstPoint);

		float x1 = pixel1.getX();
		float y1 = pixel1.getY();
		float x2 = pixel2.getX();
		float y2 = pixel2.getY();

		double dy = y2 - y1;
		double dx = x2 - x1;
		double radian = Math.atan2(dy, dx);
		return Math.toDegrees(radian);
	}

	/**
	 * 根据一系列点获得距离
	 * 
	 * @param start
	 *            起始点
	 * @param paths
	 *            后续各点
	 * @return
	 */
	public double getDistance(Point start, Point... paths) {
		double totalLength = 0.0;
		// With no further points the distance is 0. Otherwise the start point and each later point
		// form one path, in order.
		if (paths != null && paths.length > 0) {
			Polyline line = new Polyline();
			line.startPath(start);
			for (Point point : paths) {
				line.lineTo(point);
			}
			SpatialReference sr = this.getSpatialReference();
			if (sr != null) {
				if (sr.isProjected()) {
					totalLength = line.getLength();
				} else {
					for (int i = 0; i < line.getPathCount(); i++) {
						totalLength += line.getPath(i).getLength();
					}
				}
			} else {
				totalLength = line.getLength();
			}
		}
		return totalLength;
	}

	/**
	 * 把当前的地图缓存
	 * 
	 * @param cacheX
	 * @param cacheY
	 * @param cacheW
	 * @param cacheH
	 */
	public Bitmap getMapRenderCache(float cacheX, float cacheY, int cacheW,
			int cacheH) {
		// Blocks the calling thread for up to 30 seconds until the renderer counts the latch down,
		// so calling it on a thread the renderer needs will stall. If no buffer arrives, the
		// null-length access is caught and null is returned.
		mapRenderer.cacheX = cacheX;
		mapRenderer.cacheY = cacheY;
		mapRenderer.cacheW = cacheW;
		mapRenderer.cacheH = cacheH;
		if (mapRenderer.getBitmapCache() == null) {
			cache = true;
			mapRenderer.cacheCountDownLatch = new CountDownLatch(1);
			try {
				this.refresh();
				mapRenderer.cacheCountDownLatch
						.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int[] bitmapRGBA = mapRenderer.getBitmapCache();
		Bitmap cacheBitmap = null;
		try {
			int[] bitmapData = new int[bitmapRGBA.length / 4];
			// The native buffer holds four ints per pixel in R, G, B, A order; for example [255,
			// 0, 0, 128] packs to Color.argb(128, 255, 0, 0).
			for (int i = 0; i < bitmapData.length; i++) {
				int red = bitmapRGBA[i * 4];
				int green = bitmapRGBA[i * 4 + 1];
				int blue = bitmapRGBA[i * 4 + 2];
				int alpha = bitmapRGBA[i * 4 + 3];
				bitmapData[i] = Color.argb(alpha, red, green, blue);
			}
			cacheBitmap = Bitmap.createBitmap(mapRenderer.cacheW,
					mapRenderer.cacheH, Bitmap.Config.ARGB_8888);
			cacheBitmap.setPixels(bitmapData, 0, mapRenderer.cacheW, 0, 0,
					mapRenderer.cacheW, mapRenderer.cacheH);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cacheBitmap;
	}

	/** 清除地图缓存 */
	public void clearBitmapCache() {
		mapRenderer.clearBitmapCache();
	}

	/**
	 * 获取当前地图上定位控制器
	 * 
	 * @return
	 */
	public LocationDisplayManager getLocationDisplayManager() {
		// Created lazily from the shared LocationDisplayManager instance on first request.
		if (locationDisplayManager == null) {
			locationDisplayManager = LocationDisplayManager
					.getIntance(getContext());
		}
		return locationDisplayManager;
	}

	/**
	 * 获取当前地图的callout
	 * 
	 * @return callout
	 */
	public Callout getCallout() {
		// Removing before adding keeps the callout a child exactly once and moves it to the end of
		// the child list, so it draws over the map surface.
		callout = Callout.getIntance(this);
		removeView(callout);
		addView(callout);
		return callout;
	}

	/**
	 * 根据ID获取图层
	 * 
	 * @param id
	 *            图层的ID
	 * @return 图层
	 */
	public Layer getLayer(long id) {
		// Negative ids return null without searching; otherwise it does a linear scan in drawing
		// order.
		Layer layer = null;
		if (id > -1) {
			for (int i = 0, size = layers.size(); i < size; i++) {
				layer = layers.get(i);
				if (layer.getId() == id) {
					return layer;
				}
			}
		}
		return null;
	}

	/**
	 * 根据名称获取图层
	 * 
	 * @param name
	 *            图层名称
	 * @return 图层
	 */
	public Layer getLayer(String name) {
		Layer layer = null;
		for (int i = 0, size = layers.size(); i < size; i++) {
			layer = layers.get(i);
			if (layer.getName().equals(name)) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * 同步添加图层
	 * 
	 * @param layer
	 *            图层
	 */
	public boolean addLayerSync(Layer layer) {
		// Adds on the calling thread right away, skipping the operation queue and the
		// layer-management callbacks; returns false for a layer already present or one whose id is
		// below 0.
		boolean isAdd = mAddLayer(layer);
		if (isAdd) {
			this.refresh();// 请求刷新
		}
		return isAdd;
	}

	/**
	 * 添加图层
	 * 
	 * @param layer
	 *            图层
	 */
	public void addLayer(Layer layer) {
		addLayer(layer, true);
	}

	/**
	 * 添加图层
	 * 
	 * @param layer
	 *            图层
	 * @param refresh
	 *            是否刷新地图
	 */
	public void addLayer(Layer layer, boolean refresh) {
		// Layers that fail validate() are dropped silently. Accepted ones are only queued, so
		// getLayers does not contain them until the render task has run.
		if (layer.validate()) {
			addLayerOperation(new LayerOperation(layer, OPERATE_ADD_LAYER));
			if (refresh) {
				delayRender = true;
			}
		}
	}

	/**
	 * 获取指定ID对应的图层索引
	 * 
	 * @param layerId
	 *            图层ID
	 * @return 图层索引
	 */
	public int getLayerIndex(long layerId) {
		if (layerId > -1) {
			for (int i = 0; i < layers.size(); i++) {
				Layer layer = layers.get(i);
				if (layer.getId() == layerId) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * 获取指定名称的图层索引
	 * 
	 * @param layerName
	 *            图层名称
	 * @return 图层索引
	 */
	public int getLayerIndex(String layerName) {
		for (int i = 0; i < layers.size(); i++) {
			Layer layer = layers.get(i);
			if (layer.getName().equals(layerName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Registers the layer natively before adding it to the Java list, then calls addedToMap. The
	 * map handler given to the layer treats a LAYER_LOADED message's obj as a Layer.
	 */
	private boolean mAddLayer(Layer l) {
		if (layers.contains(l)) {
			KQLog.d(l.name + "图层已存在，无法添加");
			return false;
		}
		l.setMapHandler(handler);
		if (l.getId() > -1) {
			KQLog.d("添加图层 " + l.name + " ID: " + l.getId());
			mapRenderer.nativeAddCLayer(l.getId());
			layers.add(l);
			l.addedToMap(this);// 添加图层到地图
			return true;
		} else {
			KQLog.d(l.name + "图层已销毁或对应文件不存在，无法添加");
			return false;
		}
	}

	/**
	 * 从地图中移除图层，名称以native开头的图层同时销毁
	 * 
	 * @param l
	 */
	private void mRemoveLayer(Layer l) {
		// Detaches the layer from the native map and the Java list. Layers whose name starts with
		// "native" are also destroyed natively after removedFromMap has run.
		long id = l.getId();
		String name = l.getName();
		KQLog.d("临时删除图层 " + name + " ID: " + l.getId());
		mapRenderer.nativeRemoveLayerFromMap(id);
		l.setMapHandler(null);
		layers.remove(l);
		l.removedFromMap();// 图层从地图中移除
		if (name.startsWith("native")) {
			KQLog.d("完全删除图层 " + name + " ID: " + l.getId());
			mapRenderer.nativeRemoveLayer(l.getId());// 销毁图层
		}
	}

	/**
	 * 移除图层
	 * 
	 * @param l
	 *            图层
	 */
	public void removeLayer(Layer l) {
		removeLayer(l, true);
	}

	/**
	 * 移除图层
	 * 
	 * @param l
	 *            图层
	 * @param fresh
	 *            是否自动刷新
	 */
	private void removeLayer(Layer l, boolean fresh) {
		addLayerOperation(new LayerOperation(l, OPERATE_REMOVE_LAYER));
		if (fresh) {
			delayRender = true;
		}
	}

	/**
	 * 移除所有图层
	 */
	public void removeAllLayers() {
		removeAllLayers(true);
	}

	/**
	 * 移除所有图层，图层销毁后自动刷新
	 * 
	 * @param fresh
	 */
	private void removeAllLayers(boolean fresh) {
		addLayerOperation(new LayerOperation(null, OPERATE_REMOVE_ALL));
		if (fresh) {
			delayRender = true;
		}
	}

	/**
	 * 调整图层顺序
	 * 
	 * @param layer
	 *            被调整顺序的图层
	 * @param anchor
	 *            参考锚图层
	 * @param aboveAnchor
	 *            是否位于锚图层上方
	 */
	public void changeLayerIndex(Layer layer, Layer anchor, boolean aboveAnchor) {
		// Applies the change to the native renderer first, then mirrors it in the list, which
		// keeps the last element topmost. Moving A above B in [A, B, C] removes A, finds B at 0
		// and inserts at 1, giving [B, A, C]; a null anchor means the top or bottom end.
		long layerId = layer.getId();
		long anchorId = -1;
		if (anchor == null) {
			anchorId = -1;
		} else {
			anchorId = anchor.getId();
		}
		mapRenderer.nativeChangeLayerIndex(layerId, anchorId, aboveAnchor);
		if (aboveAnchor) {
			layers.remove(layer);
			int index = 0;
			if (anchorId > -1) {
				index = layers.indexOf(anchor);
			} else {
				index = layers.size() - 1;
			}

			layers.add(index + 1, layer);
		} else {
			layers.remove(layer);
			int index = 0;
			if (anchorId > -1) {
				index = layers.indexOf(anchor);
			}

			layers.add(index, layer);
		}

		this.refresh();
	}

	/**
	 * 将当前图层顺序调整到最上层
	 * 
	 * @param layer
	 *            需要调整的图层对象
	 */
	public void moveToTop(Layer layer) {
		// Queued; the render task skips the move when the layer is already last, that is topmost.
		addLayerOperation(new LayerOperation(layer, OPERATE_MOVE_TO_TOP));
	}

	/**
	 * 将当前图层顺序调整到最下层
	 * 
	 * @param layer
	 *            需要调整的图层对象
	 */
	public void moveToBottom(Layer layer) {
		// Queued; the render task skips the move when the layer is already at index 0.
		addLayerOperation(new LayerOperation(layer, OPERATE_MOVE_TO_BOTTOM));
	}

	/**
	 * 发送图层处理完毕通知
	 */
	synchronized void sendLayerMangerAndRefreshed() {
		// 如果正在处理图层
		if (mLayerManaging && needLayerOperations.size() == 0) {
			if (lastLoadLayerName != null) {// 如果已经标记最后一个图层
				if (mLoadLayerName.equals(lastLoadLayerName)) {
					mLayerManaging = false;
					lastLoadLayerName = null;
					KQLog.d("标记了最后一个图层，发送最后一个图层处理完毕通知");
					Message msg = new Message();
					msg.what = LAYER_MANAGE;
					msg.getData().putInt("type",
							OnLayerManageListener.LAYERS_MANAGE_AND_REFRESH_COMPLETE);
					handler.sendMessage(msg);
				}
			} else {
				mLayerManaging = false;
				KQLog.d("发送图层处理完毕通知");
				Message msg = new Message();
				msg.what = LAYER_MANAGE;
				msg.getData().putInt("type",
						OnLayerManageListener.LAYERS_MANAGE_AND_REFRESH_COMPLETE);
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * 缩放到图层的全图大小,地图渲染执行的线程中调用
	 */
	public void fullScreen() {
		// Ignored when scaling is disallowed; otherwise it only flags the request, which mRefresh
		// carries out once every layer is initialized.
		if (allowScaled && !delayFullExtent) {
			delayFullExtent = true;
		}
	}

	/**
	 * 地图暂停渲染
	 */
	public void pause() {
		// Also stops a frame already in progress.
		if (!mPause) {
			KQLog.d("mapView 渲染暂停");
			mPause = true;
			if (mapRenderer != null && mapRenderer.isRending()) {
				mapRenderer.stopRender();
			}
		}
	}

	/**
	 * 地图恢复渲染
	 */
	public void resume() {
		if (mPause) {
			KQLog.d("mapView 渲染恢复");
			mPause = false;
			this.refresh();
		}
	}

	/**
	 * 释放图层资源
	 */
	public void destroy() {
		// Teardown of the native map happens later, on the render thread, once it sees isReady
		// cleared.
		recycle();
	}

	/**
	 * 获取倒序排列的图层列表
	 * 
	 * @return 倒序排列的图层列表
	 */
	public List<Layer> reverseLayers() {
		// Returns a new list ordered topmost first; later changes to the map do not affect it.
		List<Layer> list = new ArrayList<Layer>();
		for (int i = layers.size(); i > 0; i--) {
			Layer layer = layers.get(i - 1);
			list.add(layer);
		}
		return list;
	}

	/**
	 * 获取地图上的所有图层 一般不建议使用本方法，请使用getLayers(OnLayerFilterListener
	 * listener)代替本方法
	 * 
	 * @see #getLayers(OnLayerFilterListener)
	 * @return 图层列表
	 */
	public List<Layer> getLayers() {
		// Returns the live synchronized list, so iterating it needs a lock on the list while the
		// render thread may modify it.
		return layers;
	}

	/**
	 * 获取自定义图层列表
	 * 
	 * @return 图层列表
	 */
	public List<Layer> getLayers(OnLayerFilterListener filterListener) {
		if (filterListener == null) {
			return getLayers();
		}
		List<Layer> results = new ArrayList<Layer>();
		for (int i = 0, size = layers.size(); i < size; i++) {
			Layer layer = layers.get(i);
			if (filterListener.filterLayer(layer)) {
				results.add(layer);
			}
		}
		return results;
	}

	/**
	 * 获取是否允许移动地图
	 * 
	 * @return true允许移动 false不允许移动
	 */
	public boolean isAllowMoved() {
		return allowMoved;
	}

	/**
	 * 设置允许移动地图
	 * 
	 * @param allow
	 *            移动标识
	 */
	public void setAllowMoved(boolean allow) {
		allowMoved = allow;
	}

	/**
	 * 获取允许缩放地图
	 * 
	 * @return true 允许缩放地图 false 不允许缩放地图
	 */
	public boolean isAllowScaled() {
		return allowScaled;
	}

	/**
	 * 设置允许缩放地图
	 * 
	 * @param allow
	 *            true 允许缩放 false 不允许缩放
	 */
	public void setAllowScaled(boolean allow) {
		allowScaled = allow;
	}

	/**
	 * 设置是否允许双击放大地图
	 * 
	 * @param allow
	 *            true 允许放大 false 不允许放大
	 */
	public void setAllowDoubleClickZoomIn(boolean allow) {
		allowDoubleClick = allow;
	}

	/**
	 * 是否允许双击放大
	 * 
	 * @return true 允许 false 不允许
	 */
	public boolean isAllowDoubleClickZoomIn() {
		return allowDoubleClick;
	}

	/** 设置图形的标准分辨率 */
	public void setGraphicStandardResolution(double resolution) {
		mapRenderer.nativeSetGraphicStandardResolution(resolution);
	}

	/**
	 * 获得保持图形固定比例的标准分辨率
	 * 
	 * @return
	 */
	public double getGraphicStandardResolution() {
		return mapRenderer.nativeGetGraphicStandardResolution();
	}

	/** 设置图形是否随分辨率自动缩放 */
	public void setGraphicAutoZoom(boolean autoZoom) {
		mapRenderer.nativeSetGraphicAutoZoom(autoZoom);
	}

	/**
	 * 获得图形是否随分辨率自动缩放
	 * 
	 * @return
	 */
	public boolean getGraphicAutoZoom() {
		return mapRenderer.nativeGetGraphicAutoZoom();
	}

	/**
	 * 获取地图背景色
	 * 
	 * @return
	 */
	public int getBackgroundColor() {
		return mapRenderer.nativeGetBackgroundColor();
	}

	@Override
	public void setBackgroundColor(int color) {
		mapRenderer.nativeSetBackgroundColor(color);
	}

	/**
	 * 获取地图背景图片
	 * 
	 * @return
	 */
	public String getBackgroundImage() {
		return mapRenderer.nativeGetBackgroundImage();
	}

	/**
	 * 设置图片路径地图背景图片
	 * 
	 * @param image
	 * 
	 */
	public void setBackgroundImage(String image) {
		mapRenderer.nativeSetBackgroundImage(image);
	}

	/**
	 * 获取最近验证的结果
	 * 
	 * @return
	 */
	public static com.kq.android.validate.NativeLicense.LicenseState getLicenseState() {
		return licenseState;
	}

	/**
	 * 设置字库存储路径
	 * 
	 * @param localRoot
	 */
	public void setFontRoot(String localRoot) {
		// A trailing separator is added so the native side receives a directory prefix.
		if (localRoot != null && !localRoot.endsWith(File.separator)) {
			localRoot = localRoot + File.separator;
		}
		mapRenderer.nativeSetFontRoot(localRoot);
	}

	/**
	 * 获取字库路径
	 * 
	 * @return
	 */
	public String getFontRoot() {
		return mapRenderer.nativeGetFontRoot();
	}

	/**
	 * 获取字库下可用字库名称列表
	 * 
	 * @return
	 */
	public String[] getFonts() {
		// An empty root falls back to external storage. File names ending in ".ttf", matched
		// case-sensitively, are returned without the extension; an empty array is returned when
		// the root is null or cannot be listed.
		String localRoot = getFontRoot();
		if (localRoot != null) {
			if (localRoot.equals("")) {
				localRoot = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}

			File dirs = new File(localRoot);
			File[] fonts = dirs.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.getName().endsWith(".ttf")) {
						return true;
					}
					return false;
				}

			});
			if (fonts != null) {
				String[] results = new String[fonts.length];
				for (int i = 0; i < fonts.length; i++) {
					String name = fonts[i].getName();
					name = name.substring(0, name.lastIndexOf(".ttf"));
					results[i] = name;
				}
				return results;
			}
		}
		return new String[] {};
	}

	/**
	 * 地图长按事件
	 */
	public void setOnMapLongPressListener(
			OnMapLongPressListener onMapLongPressListener) {
		this.onMapLongPressListener = onMapLongPressListener;
	}

	/** 地图单击事件监听 */
	public void setOnMapSingleTapListener(
			OnMapSingleTapListener onMapSingleTapListener) {
		this.onMapSingleTapListener = onMapSingleTapListener;
	}

	/** 地图缩放监听 */
	public void setOnMapZoomListener(OnMapZoomListener onMapZoomListener) {
		this.onMapZoomListener = onMapZoomListener;
	}

	/** 地图平移监听 */
	public void setOnMapPanListener(OnMapPanListener onMapPanListener) {
		this.onMapPanListener = onMapPanListener;
	}

	/**
	 * 增加地图范围改变监听
	 * 
	 * @param extentChangeListener
	 */
	public void addExtentChangeListener(
			OnExtentChangeListener extentChangeListener) {
		// The same listener can be added twice and is then notified twice; removal takes out only
		// the first match.
		if (mExtentListeners == null) {
			mExtentListeners = new ArrayList<MapView.OnExtentChangeListener>();
		}
		mExtentListeners.add(extentChangeListener);

	}

	/**
	 * 去除地图范围更新监听
	 * 
	 * @param extentChangeListener
	 */
	public void removeExtentChangeListener(
			OnExtentChangeListener extentChangeListener) {
		if (mExtentListeners != null) {
			int pos = mExtentListeners.indexOf(extentChangeListener);
			if (pos >= 0) {
				mExtentListeners.remove(pos);
			}

		}
	}

	public void setOnLayerManageListener(
			OnLayerManageListener onLayerManageListener) {
		// Setting the same listener again does nothing. Any change also posts a request to hide
		// the progress dialog.
		if (mOnLayerManageListener == onLayerManageListener) {
			return;
		}
		hideProgress();
		this.mOnLayerManageListener = onLayerManageListener;
	}

	public void setOnMapStatusChangeListener(
			OnMapStatusChangeListener onMapStatusChangeListener) {
		this.mOnMapStatusChangeListener = onMapStatusChangeListener;
	}

	public void setOnMouseChangeListener(OnMouseChangeListener l) {
		this.onMouseChangeListener = l;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		this.mOnMapLoadedListener = l;
	}

	/** 地图范围开始变化 */
	private void extentChangeBegin() {
		if (!isExtentChanging) {
			isExtentChanging = true;
			mapRenderer.nativeExtentChangeBegin();
		}
	}

	/** 地图范围变化结束 */
	void extentChangeEnd() {
		// Clears both motion flags, ends the native change, asks for a redraw and posts
		// EXTENT_CHANGE_END so listeners receive extentChanged on the main thread.
		isExtentChanging = false;
		isScale = false;
		mapRenderer.nativeExtentChangeEnd();// 结束地图移动
		refresh();// 停止移动时请求刷新
		handler.sendEmptyMessage(EXTENT_CHANGE_END);
	}

	/** 地图移动中调用，平移地图视图 */
	void move(double fromX, double fromY, double toX, double toY) {
		// Arguments are screen pixels, the same units ZoomTask passes to the native move call.
		// Each call notifies extentChanging listeners and asks for a redraw.
		extentChangeBegin();
		mapRenderer.nativeMapMoveView(fromX, fromY, toX, toY);
		handler.sendEmptyMessage(EXTENT_MESSAGE);
		refresh();
	}

	/**
	 * 地图是否正在移动
	 * 
	 * @return true 地图移动 false 地图静止
	 */
	public boolean isMoving() {
		return isExtentChanging;
	}

	/**
	 * 地图是否正在缩放
	 * 
	 * @return true 地图缩放 false 地图尺寸不变化
	 */
	public boolean isZooming() {
		return isScale;
	}

	/**
	 * 地图是否有待执行的渲染
	 * 
	 * @return true 等待渲染 false 无待渲染请求
	 */
	public boolean isRendering() {
		// True while either a redraw or a full-extent placement is still waiting for the render
		// task.
		return delayRender || delayFullExtent;
	}

	/**
	 * 获取地图上所有控件的封装辅助类
	 * 
	 * @return
	 */
	public MapViewHelper getMapViewHelper() {
		return viewHelper;
	}

	/**
	 * 回调地图范围变更
	 * 
	 * @param extent
	 * @param isChanging
	 *            true 正在移动中 false 移动结束
	 */
	private void onExtentChange(Extent extent, boolean isChanging) {
		// Called only from the handler, so listeners run on the main thread; the size is read once
		// before the loop.
		if (mExtentListeners != null) {
			List<OnExtentChangeListener> listener = mExtentListeners;
			for (int i = 0, size = listener.size(); i < size; i++) {
				if (isChanging) {
					listener.get(i).extentChanging(extent);
				} else {
					listener.get(i).extentChanged(extent);
				}
			}
		}
	}

	/** 获取是否使用涟漪效果 */
	public boolean isPanEffect() {
		return isPanEffect;
	}

	/**
	 * 设置是否使用涟漪效果
	 * 
	 * @param isPanEffect
	 *            true 使用 false 不使用
	 */
	public void setPanEffect(boolean isPanEffect) {
		this.isPanEffect = isPanEffect;
	}

	/** 获取最小分辨率 */
	public double getMinResolution() {
		return minResolution;
	}

	/**
	 * 设置地图最小放大尺度，在地图范围改变后可能无法达到最小放大范围
	 * 
	 * @param minResolution
	 *            最小分辨率
	 */
	public void setMinResolution(double minResolution) {
		// A later first-time resetLOD may replace this value, per the bounds rule applied there.
		this.minResolution = minResolution;
	}

	/** 获取最大分辨率 */
	public double getMaxResolution() {
		return maxResolution;
	}

	/** 设置最大放大尺度 */
	public void setMaxResolution(double maxResolution) {
		this.maxResolution = maxResolution;
	}

	/** 设置地图空间参考 */
	public void setSpatialReference(SpatialReference sr) {
		configSpatialReference(sr);
	}

	/** 设置地图空间参考 */
	public void setSpatialReference(String wkt) {
		setSpatialReference(SpatialReference.create(wkt));
	}

	/**
	 * Clears the initial center, level and resolution along with the stored reference and the
	 * native projection, so the next base layer starts from defaults.
	 */
	public void resetSpatialReference() {
		setInitCenter(null);
		setInitLevel(null);
		setInitResolution(null);
		KQLog.d("重置坐标系统");
		spatialReference = null;
		NativeProjection.resetProjection();
	}

	/** 获取地图空间参考 */
	public SpatialReference getSpatialReference() {
		// An explicitly stored reference is returned only when configSpatialReference kept it,
		// meaning a crs code of -1. Otherwise the static getNativeSpatialReference is called
		// reflectively, and null is returned if reflection fails.
		if (spatialReference != null) {
			return spatialReference;
		} else {
			try {
				Method method = SpatialReference.class
						.getDeclaredMethod("getNativeSpatialReference");
				method.setAccessible(true);
				SpatialReference spatialReference = (SpatialReference) method
						.invoke(null);
				return spatialReference;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private final void setNativeRoot(String root) {
		mapRenderer.nativeSetNativeRoot(root);
	}

	/** 获取产品型号 */
	public static final int getLicenseKey() {
		return proNo;
	}

	/**
	 * 提交空间参考并配置坐标转换参数
	 * 
	 * @param sr
	 */
	private void configSpatialReference(SpatialReference sr) {
		// Calls the reference's non-public commit reflectively, then resets the shared
		// CoordConvert offsets. Three-element offset arrays and grid parameters are applied;
		// arrays of any other length are ignored.
		try {
			KQLog.d("设置地图坐标系统");
			Method method = sr.getClass().getDeclaredMethod("commit");
			method.setAccessible(true);
			method.invoke(sr);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Only references with crs code -1 are kept on the Java side; for all others
		// getSpatialReference asks the native side.
		if (sr.getCrsCode() == -1) {
			this.spatialReference = sr;
			KQLog.d("设置地图坐标系统完毕");
		} else {
			this.spatialReference = null;
		}
		coordConvert.clearOffsetParams();
		double[] offsetParams = sr.getOffsetParams();
		if (offsetParams != null && offsetParams.length == 3) {
			coordConvert.setOffsets(offsetParams[0], offsetParams[1],
					offsetParams[2]);
		}
		double[] offsetOf4Params = sr.getOffsetOf4Params();
		if (offsetOf4Params != null && offsetOf4Params.length == 3) {
			coordConvert.setOffsetsOf4Params(offsetOf4Params[0],
					offsetOf4Params[1], offsetOf4Params[2]);
		}
		GridParameter gridParameter = sr.getGridParameter();
		if (gridParameter != null) {
			coordConvert.setHeightGridPathAndType(
					gridParameter.getHeigthPath(),
					gridParameter.getHeigthCompute());
			coordConvert.setNEGridPathAndType(gridParameter.getPlaneNBPath(),
					gridParameter.getPlaneCompute());
		}
	}

	/**
	 * Uses OpenGL ES 2 with 8-bit RGBA, no depth buffer and an 8-bit stencil, rendering only when
	 * dirty, so frames appear only after mRefresh calls requestRender.
	 */
	private class MapSurface extends GLSurfaceView {
		private MapView mapView;

		public MapSurface(Context context, MapView mapView) {
			super(context);
			init(mapView);
		}

		public MapSurface(Context context, AttributeSet attrs, MapView mapView) {
			super(context, attrs);
			init(mapView);
		}

		@SuppressWarnings("unused")
		private MapSurface(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init(MapView mapView) {
			this.mapView = mapView;

			setEGLContextClientVersion(2);
			setEGLConfigChooser(8, 8, 8, 8, 0, 8);
			// The renderer must exist before setRenderer, and it is also handed to the NativeLayer
			// singleton.
			this.mapView.mapRenderer = new MapRender(this.mapView);
			NativeLayer.getInstance().setMapRender(MapView.this.mapRenderer);
			setRenderer(MapView.this.mapRenderer);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		}
	}

	/** 渲染任务 */
	private RenderTask renderTask;

	// -------------------------------------------------------------------
	// 地图范围动画
	// -------------------------------------------------------------------
	private class ExtentTask extends TimerTask {
		/**
		 * Animates center and resolution together towards a target on a 30 ms timer.
		 * destResolution is one tenth of the gap measured when the target is set.
		 */
		private double targetResolution = 0;// 目标分辨率
		private Timer t;
		private Point targetCenter;
		private boolean zoomIn;
		private boolean running = false;
		private int maxWidth;
		private int maxHeight;
		private double destResolution = 0;
		private boolean stop = false;

		/**
		 * The screen size sets the distance beyond which the center jumps instead of gliding. With
		 * current resolution 8 and target 2, zoomIn is true and each tick adds -0.6.
		 */
		public ExtentTask(Timer t, Point targetCenter, double targetResolution) {
			this.t = t;
			this.targetCenter = targetCenter;
			running = true;
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);
			maxWidth = dm.widthPixels;
			maxHeight = dm.heightPixels;

			if (targetResolution > 0) {
				if (targetResolution < minResolution) {
					targetResolution = minResolution;
				} else if (targetResolution > maxResolution) {
					targetResolution = maxResolution;
				}

				BigDecimal decimal = new BigDecimal(targetResolution);
				this.targetResolution = decimal
						.setScale(13, RoundingMode.HALF_EVEN).doubleValue();
				if (this.targetResolution < getResolution()) {
					zoomIn = true;
				} else {
					zoomIn = false;
				}
				destResolution = (this.targetResolution - getResolution()) / 10;
			}

			// Begins an extent change even when only the center is animated.
			extentChangeBegin();
		}

		/**
		 * 放大缩小中可修正最终中点位置
		 * 
		 * @param targetCenter
		 */
		public void setTargetCenter(Point targetCenter) {
			this.targetCenter = targetCenter;
		}

		/**
		 * zoomIn compares with the previous target rather than the current resolution. The step is
		 * recomputed from the current resolution and stop is cleared so the new target is pursued.
		 */
		public void setTargetResolution(double targetResolution) {
			if (targetResolution > 0) {
				if (targetResolution < minResolution) {
					targetResolution = minResolution;
				} else if (targetResolution > maxResolution) {
					targetResolution = maxResolution;
				}
				if (targetResolution < this.targetResolution) {
					zoomIn = true;
				} else {
					zoomIn = false;
				}
				BigDecimal decimal = new BigDecimal(targetResolution);
				this.targetResolution = decimal
						.setScale(13, RoundingMode.HALF_EVEN).doubleValue();
				destResolution = (this.targetResolution - getResolution()) / 10;
				stop = false;
			}

		}

		public boolean isRunning() {
			return running;
		}

		private void finish() {
			t.cancel();
			running = false;
		}

		@Override
		public void run() {
			// Touching cancels the task without calling extentChangeEnd.
			if (isTouching) {
				finish();
				return;
			}
			boolean changeCenter = false;
			boolean changeResolution = false;
			if (targetCenter != null) {
				Pixel screenCenter = toMapPixel(getCenter());
				Pixel targetPixel = toMapPixel(targetCenter);
				Point result = targetCenter;
				float dx = targetPixel.getX() - screenCenter.getX();
				float dy = targetPixel.getY() - screenCenter.getY();
				// A target more than four screen widths or heights away is jumped to in one step;
				// nearer ones move 20% of the remaining pixel distance per tick. For example, 100
				// px away moves 20 px, then 16 px, and so on.
				if (Math.abs(dx) >= maxWidth * 4 || Math.abs(dy) >= maxHeight * 4) {
					setCenter(targetCenter, false);
				} else {
					float screenDx = (float) (dx * 0.2);
					float screenDy = (float) (dy * 0.2);

					// Once both steps would be under a pixel, the center snaps to the target and
					// no longer counts as changing; an axis with a sub-pixel step alone is set
					// straight to the target on that axis.
					if (Math.abs(screenDx) < 1 && Math.abs(screenDy) < 1) {
						setCenter(targetCenter, false);
					} else {
						changeCenter = true;
						if (Math.abs(screenDx) < 1) {
							result = toMapPoint(new Pixel(targetPixel.getX(),
									screenCenter.getY() + screenDy));
						} else if (Math.abs(screenDy) < 1) {
							result = toMapPoint(new Pixel(screenCenter.getX()
									+ screenDx, targetPixel.getY()));
						} else {
							result = toMapPoint(new Pixel(screenCenter.getX()
									+ screenDx, screenCenter.getY() + screenDy));
						}
						
					}
				}

				if (changeCenter) {
					setCenter(result, false);// 设置中心，无动画效果
				}
			}

			// Each tick adds the step. Zooming in, the first result at or below the target is
			// replaced by the target and stop is set; setResolution still clamps to the bounds.
			if (destResolution != 0 && getResolution() != targetResolution
					&& !stop) {
				changeResolution = true;
				double resolution = getResolution() + destResolution;
				// 放大
				if (zoomIn && resolution <= targetResolution) {
					resolution = targetResolution;
					stop = true;
					// 缩小
				} else if (!zoomIn && getResolution() >= targetResolution) {
					resolution = targetResolution;
					stop = true;
				}
				setResolution(resolution, false);// 设置比例尺，无动画效果
			}
			refresh();// 请求刷新
			// 终点停止动画
			if (!changeCenter && !changeResolution) {
				extentChangeEnd();
				finish();
				extentTask = null;
			}
			handler.sendEmptyMessage(EXTENT_MESSAGE);
		}
	}

	// -------------------------------------------------------------------
	// 缩放动画
	// -------------------------------------------------------------------
	private class ZoomTask extends TimerTask {
		/**
		 * Steps the resolution towards a target on a 30 ms timer while keeping zoomCenter fixed at
		 * the screen pixel it had when the task started or was retargeted.
		 */
		private Timer t;
		private Point zoomCenter;
		private Pixel zoomCenterPx;
		private double targetResolution;
		private boolean running = false;
		private boolean zoomIn;
		private double destResolution;
		private boolean stop = false;

		/**
		 * An extent change begins only when a positive target is given; a non-positive one leaves
		 * destResolution at 0.
		 */
		public ZoomTask(Timer t, Point zoomCenter, double targetResolution) {
			running = true;
			this.t = t;
			this.zoomCenter = zoomCenter;
			if (this.zoomCenter != null) {
				zoomCenterPx = toMapPixel(this.zoomCenter);
			}
			if (targetResolution > 0) {
				if (targetResolution < minResolution) {
					targetResolution = minResolution;
				} else if (targetResolution > maxResolution) {
					targetResolution = maxResolution;
				}
				BigDecimal decimal = new BigDecimal(targetResolution);
				this.targetResolution = decimal
						.setScale(13, RoundingMode.HALF_EVEN).doubleValue();

				if (this.targetResolution < getResolution()) {
					zoomIn = true;
				} else {
					zoomIn = false;
				}
				destResolution = ((this.targetResolution) - getResolution()) / 10;
				extentChangeBegin();
			}
		}

		public void setTargetResolution(double targetResolution) {
			if (targetResolution > 0) {
				if (targetResolution < minResolution) {
					targetResolution = minResolution;
				} else if (targetResolution > maxResolution) {
					targetResolution = maxResolution;
				}
				if (targetResolution < this.targetResolution) {
					zoomIn = true;
				} else {
					zoomIn = false;
				}
				BigDecimal decimal = new BigDecimal(targetResolution);
				this.targetResolution = decimal
						.setScale(13, RoundingMode.HALF_EVEN).doubleValue();
				destResolution = (this.targetResolution - getResolution()) / 10;
			}
		}

		/**
		 * The anchor pixel is recomputed from the current view, so the new point stays where it is
		 * on screen at the moment of retargeting.
		 */
		public void setTargetCenter(Point zoomCenter) {
			this.zoomCenter = zoomCenter;
			if (this.zoomCenter != null) {
				zoomCenterPx = toMapPixel(this.zoomCenter);
			}
		}

		@Override
		public void run() {
			// 屏幕被点击
			if (isTouching) {
				finish();
				return;
			}
			// 放大时
			if ((zoomIn && getResolution() <= targetResolution) || stop) {
				extentChangeEnd();
				finish();
				return;
				// 缩小时
			} else if ((!zoomIn && getResolution() >= targetResolution)
					|| stop) {
				extentChangeEnd();
				finish();
				return;
			}
			double buffer = getResolution() + destResolution;
			// 放大
			if (zoomIn && buffer <= targetResolution) {
				buffer = targetResolution;
				stop = true;
				// 缩小
			} else if (!zoomIn && buffer >= targetResolution) {
				buffer = targetResolution;
				stop = true;
			}

			setResolution(buffer, false);// 设置比例尺，无动画效果

			// After the resolution step, the view is shifted so the anchor returns to its pixel.
			// If it moved from (100, 200) to (80, 190), the view is moved from (80, 190) back to
			// (100, 200).
			if (zoomCenter != null) {
				Pixel p2 = toMapPixel(zoomCenter);
				mapRenderer.nativeMapMoveView(p2.getX(), p2.getY(),
						zoomCenterPx.getX(), zoomCenterPx.getY());
			}

			refresh();// 请求刷新
			handler.sendEmptyMessage(EXTENT_MESSAGE);
		}

		/**
		 * Also clears the MapView's zoomTask reference, so zoomWith and zoomTo then start a fresh
		 * task.
		 */
		private void finish() {
			t.cancel();
			running = false;
			zoomTask = null;
		}
	}

	// -------------------------------
	// 图层渲染线程
	// -------------------------------
	private class RenderTask extends TimerTask {
		private Timer t;
		/**
		 * Guard flags: onRending prevents re-entry into run, and operating marks that a batch has
		 * started, so only the first operation posts LAYERS_PREPARE_MANAGE.
		 */
		private Boolean onRending = false;// 渲染中
		private boolean operating = false;// 图层操作中

		public RenderTask(Timer t) {
			this.t = t;
		}

		@Override
		public void run() {
			synchronized (onRending) {// 给执行方法加上锁才能保证不被多次调用
				if (onRending) {
					return;
				} else {
					if (!onRending) {
						onRending = true;
						// Holds the same lock as addLayerOperation, so threads queueing work wait
						// while a batch drains; callbacks are posted to the main-thread handler in
						// the order the steps happen.
						synchronized (needLayerOperations) {
							while (!needLayerOperations.isEmpty()) {
								if (!operating) {
									operating = true;
									Message msg = new Message();
									msg.what = LAYER_MANAGE;
									msg.getData()
											.putInt("type",
													OnLayerManageListener.LAYERS_PREPARE_MANAGE);
									handler.sendMessage(msg);
									mLayerManaging = true;
								}
								LayerOperation lop = needLayerOperations
										.remove(0);// 取第一个操作
								if (lop == null) {
									continue;
								}
								Layer layer = lop.layer;
								if (lop.mode == OPERATE_ADD_LAYER) {
									Message msg2 = new Message();
									msg2.what = LAYER_MANAGE;
									msg2.getData().putInt("type",
											OnLayerManageListener.LAYER_PREPARE_ADD);
									msg2.getData().putString("layerName",
											layer.getName());
									handler.sendMessage(msg2);
									// The boolean from mAddLayer is not checked, so LAYER_ADDED is
									// posted and mLoadLayerName updated even for a rejected layer.
									mAddLayer(layer);
									msg2 = new Message();
									msg2.getData().putLong("layerId",
											layer.getId());
									msg2.what = LAYER_MANAGE;
									msg2.getData()
											.putInt("type",
													OnLayerManageListener.LAYER_ADDED);
									handler.sendMessage(msg2);

									mLoadLayerName = layer.getName();
								} else if (lop.mode == OPERATE_REMOVE_LAYER) {
									// A layer that is not on the map is skipped without any
									// callback. Removing the last one clears the LODs and resets
									// the resolution bounds through resetLOD.
									if (layers.contains(layer)) {
										Message msg2 = new Message();
										msg2.what = LAYER_MANAGE;
										msg2.getData()
												.putInt("type",
														OnLayerManageListener.LAYER_PREPARE_REMOVE);
										msg2.getData().putLong("layerId",
												layer.getId());
										handler.sendMessage(msg2);
										mRemoveLayer(layer);
										msg2 = new Message();
										msg2.what = LAYER_MANAGE;
										msg2.getData()
												.putInt("type",
														OnLayerManageListener.LAYER_REMOVED);
										msg2.getData().putLong("layerId",
												layer.getId());
										handler.sendMessage(msg2);
										if (layers.size() == 0) {
											isInitialized = false;
											mLods.clear();
											resetLOD(mLods);
										}
									}
								} else if (lop.mode == OPERATE_REMOVE_ALL) {
									while (layers.size() > 0) {
										Layer l = layers.get(0);
										Message msg2 = new Message();
										msg2.what = LAYER_MANAGE;
										msg2.getData()
												.putInt("type",
														OnLayerManageListener.LAYER_PREPARE_REMOVE);
										msg2.getData().putLong("layerId",
												l.getId());
										handler.sendMessage(msg2);
										mRemoveLayer(l);
										msg2 = new Message();
										msg2.what = LAYER_MANAGE;
										msg2.getData()
												.putInt("type",
														OnLayerManageListener.LAYER_REMOVED);
										msg2.getData().putLong("layerId",
												l.getId());
										handler.sendMessage(msg2);
									}
									// Besides the Java list, any layers the native map still
									// reports are detached and destroyed, so the native side ends
									// up empty too.
									long[] layerIds = mapRenderer
											.nativeMapGetLayers();
									if (layerIds != null) {
										for (long layerId : layerIds) {
											mapRenderer
													.nativeRemoveLayerFromMap(layerId);
											mapRenderer
													.nativeRemoveLayer(layerId);
										}
									}

									isInitialized = false;
									mLods.clear();
									resetLOD(mLods);
								} else if (lop.mode == OPERATE_MOVE_TO_TOP) {
									if (layers.get(layers.size() - 1) != layer) {// 图层没有在最上层
										changeLayerIndex(layer, null, true);// 锚点为空，直接将该图层放到最上层
									}
								} else if (lop.mode == OPERATE_MOVE_TO_BOTTOM) {
									if (layers.get(0) != layer) {// 图层没有在最下层
										changeLayerIndex(layer, null, false);// 锚点为空，直接将该图层放到最下层
									}
								}
							}
							// After a batch, LAYERS_MANAGE_COMPLETE is posted. While paused, the
							// refreshed notice is sent right away since no render will follow;
							// otherwise a redraw is requested.
							if (operating) {
								Message msg = new Message();
								msg.what = LAYER_MANAGE;
								msg.getData().putInt("type",
										OnLayerManageListener.LAYERS_MANAGE_COMPLETE);
								handler.sendMessage(msg);
								operating = false;
								if (mPause) {// 暂停状态
									sendLayerMangerAndRefreshed();
								} else {
									refresh();// 刷新
								}
							}

							if (!mPause) {// 非暂停状态
								if (delayRender || delayFullExtent || cache) {
									mRefresh();
								}
							}
						}
					}

					onRending = false;
				}
				// Runs after recycle has cleared isReady: it cancels the timer, destroys the
				// native map and its layers, drops the renderer, context and reference, and posts
				// MAP_DESTROY. Every later renderer call would then fail.
				if (!isReady) {
					t.cancel();
					if (mapRenderer != null) {
						mapRenderer.nativeOnMapDestroy();
						// 销毁地图中的无效图层
						if (layers.size() > 0) {
							while (layers.size() > 0) {
								Layer l = layers.get(0);
								mRemoveLayer(l);
							}
						}
						long[] layerIds = mapRenderer.nativeMapGetLayers();
						if (layerIds != null) {
							for (long layerId : layerIds) {
								mapRenderer.nativeRemoveLayerFromMap(layerId);
								mapRenderer.nativeRemoveLayer(layerId);
							}
						}
						mapRenderer = null;
					}
					mContext = null;
					spatialReference = null;
					Message msg = new Message();
					msg.what = MAP_DESTROY;
					handler.sendMessage(msg);
					KQLog.d("渲染线程销毁");
				}
			}
		}

	}

	/**
	 * layer is null for the remove-all operation.
	 */
	private class LayerOperation {
		int mode = OPERATE_ADD_LAYER;
		Layer layer;

		public LayerOperation(Layer layer, int mode) {
			this.layer = layer;
			this.mode = mode;
		}
	}

	/**
	 * 地图范围更改监听
	 */
	public interface OnExtentChangeListener {
		/**
		 * 地图范围更改事件回调，此回调在地图移动中被多次调用，松手后将不再回调
		 * 
		 * @param extent
		 */
		public void extentChanging(Extent extent);

		/**
		 * 地图范围改变完成。松手后地图位置变更后的回调
		 * 
		 * @param extent
		 */
		public void extentChanged(Extent extent);
	}

	/**
	 * 图层过滤接口
	 */
	public interface OnLayerFilterListener {
		/**
		 * 是否接受指定图层
		 * 
		 * @param layer
		 * @return
		 */
		public boolean filterLayer(Layer layer);
	}

	/**
	 * 图层管理监听
	 */
	public interface OnLayerManageListener {
		/** 准备处理图层对象 */
		public static final int LAYERS_PREPARE_MANAGE = 4;
		/** 准备添加图层 */
		public static final int LAYER_PREPARE_ADD = 2;
		/** 准备移除图层 */
		public static final int LAYER_PREPARE_REMOVE = 6;
		/** 图层已添加 */
		public static final int LAYER_ADDED = 3;
		/** 图层已移除 */
		public static final int LAYER_REMOVED = 7;
		/** 所有图层处理完成 */
		public static final int LAYERS_MANAGE_COMPLETE = 5;

		/** 图层处理完毕通知 */
		public static final int LAYERS_MANAGE_AND_REFRESH_COMPLETE = 8;
		/** 最后一个图层处理完成 */
		public static final int LAYER_MANAGE_LAST_LAYER_LOAD_COMPLETE = 9;

		/**
		 * 图层管理回调
		 * 
		 * @param type
		 *            操作类型
		 * @param layer
		 *            所操作的对象
		 */
		public void manage(int type, Layer layer);

	}

	/** 地图状态改变 */
	public interface OnMapStatusChangeListener {
		/**
		 * 地图状态变更回调
		 * 
		 * @param type
		 *            变更类型
		 */
		public void change(int type);
	}

	/** 地图初始化完毕 */
	public interface OnMapLoadedListener {
		public void loaded();
	}

	@Override
	protected void finalize() throws Throwable {
		KQLog.d("地图finalize");
		super.finalize();
	}

	/**
	 * 销毁地图以及地图上图层，并释放资源
	 */
	private void recycle() {
		// Removes controls from the front until none remain, cancels both animations, clears
		// listeners and the spatial reference, and clears isReady last so the render task tears
		// down on its next tick.
		KQLog.d("地图recycle");

		// 移除所有控件
		while (viewHelper.getControls().size() > 0) {
			viewHelper.removeControl((IControl) viewHelper.getControls().get(0));
		}
		if (extentTask != null) {
			extentTask.finish();
		}
		if (zoomTask != null) {
			zoomTask.finish();
		}
		clearListeners();
		resetSpatialReference();
		isReady = false;
	}

	private void clearListeners() {
		// Clearing the layer listener also posts a request to hide the progress dialog; extent
		// listeners are removed from the end of the list.
		setOnLayerManageListener(null);
		setOnMapLongPressListener(null);
		setOnMapPanListener(null);
		setOnMapSingleTapListener(null);
		setOnMapZoomListener(null);
		if (mExtentListeners != null) {
			while (mExtentListeners.size() > 0) {
				removeExtentChangeListener(mExtentListeners.get(mExtentListeners
						.size() - 1));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		int maxHeight = 0;
		int maxWidth = 0;

		int childState = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = child.getLayoutParams();
				int childWidthMeasureSpec;
				// MATCH_PARENT children get an exact spec equal to this view's previously measured
				// size, which is 0 on the first pass.
				if (lp.width == LayoutParams.MATCH_PARENT) {
					int width = Math.max(0, getMeasuredWidth());
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
							MeasureSpec.EXACTLY);
				} else {
					childWidthMeasureSpec = getChildMeasureSpec(
							widthMeasureSpec, 0, lp.width);
				}

				int childHeightMeasureSpec;
				if (lp.height == LayoutParams.MATCH_PARENT) {
					int height = Math.max(0, getMeasuredHeight());
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
							height, MeasureSpec.EXACTLY);
				} else {
					childHeightMeasureSpec = getChildMeasureSpec(
							heightMeasureSpec, 0, lp.height);
				}

				// 使用子控件上一次测量的尺寸
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
				childState = combineMeasuredStates(childState,
						child.getMeasuredState());
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}

		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		// Resolves to the largest child size, or the suggested minimum if that is larger, and
		// merges child measure states so a too-small child is reported upward.
		setMeasuredDimension(
				resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
				resolveSizeAndState(maxHeight, heightMeasureSpec,
						childState << MEASURED_HEIGHT_STATE_SHIFT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Each visible child is placed at the top-left with its measured size, so all children
		// overlap the map surface.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int index = 0;
				int left = index;
				int top = index;
				int right = index + child.getMeasuredWidth();
				int bottom = index + child.getMeasuredHeight();
				child.layout(left, top, right, bottom);
			}
		}

	}

	/**
	 * 响应鼠标输入，包括鼠标滚轮
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Check that the event came from a mouse or something similar
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			// Process the scroll wheel.
			switch (event.getAction()) {
			case MotionEvent.ACTION_SCROLL:
				Point mapPoint = toMapPoint(event.getX(), event.getY());
				// A negative vertical axis zooms out and anything else zooms in, around the map
				// point under the pointer; the event is consumed.
				if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
					zoomOut(mapPoint);
				} else {
					zoomIn(mapPoint);
				}
				return true;
			}
		}
		return super.onGenericMotionEvent(event);
	}

	/** 地图初始化时的渲染中心 */
	public Point getInitCenter() {
		return initCenter;
	}

	/** 地图初始化时的渲染中心 */
	public void setInitCenter(Point initCenter) {
		this.initCenter = initCenter;
	}

	/** 地图初始化时的渲染比例尺 */
	public Double getInitResolution() {
		return initResolution;
	}

	/** 地图初始化时的渲染比例尺 */
	public void setInitResolution(Double initResolution) {
		this.initResolution = initResolution;
	}

	/** 地图初始化时的渲染级别 */
	public Integer getInitLevel() {
		return initLevel;
	}

	/** 设置地图初始化时的渲染级别 */
	public void setInitLevel(Integer initLevel) {
		this.initLevel = initLevel;
	}

	private void addLayerOperation(LayerOperation lop) {
		synchronized (needLayerOperations) {
			needLayerOperations.add(lop);
		}
	}

	void nativeCallback(int value, String msg) {
		switch (value) {
		case 1:// 载入完成
			if (!isInitialized) {

			}
			break;
		}
	}

	/**
	 * 显示缓冲提示条
	 */
	public void showProgress() {
		// Posted rather than shown directly because the dialog must be created on the main thread,
		// and the save methods call this from their callers' threads.
		Message msg = Message.obtain();
		msg.what = MAP_SHOW_PROGRESS;
		Bundle data = new Bundle();
		data.putString("title", "请稍等");
		data.putString("message", "正在加载地图……");
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 显示缓冲提示条
	 */
	public void showProgress(String title, String message) {
		Message msg = Message.obtain();
		msg.what = MAP_SHOW_PROGRESS;
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("message", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** 显示 */
	private void mShowProgress(String title, String message) {
		mShowProgress(title, message, false);
	}

	/**
	 * 显示缓冲条
	 */
	public void mShowProgress(String title, String message, boolean cancelable) {
		// Reuses the existing dialog, only updating its text while it is showing. A dialog is
		// created only while the context is still set, and exceptions from show are logged instead
		// of thrown.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.setTitle(title);
				mProgressDialog.setMessage(message);
				mProgressDialog.setCancelable(cancelable);
				return;
			} else {
				mProgressDialog.setTitle(title);
				mProgressDialog.setMessage(message);
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setCancelable(cancelable);
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					Log.d("KQAPI", "progressDialog error " + e.getMessage());
				}
				return;
			}
		}
		if (mContext == null) {
			return;
		}
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(cancelable);
		try {
			mProgressDialog.show();
		} catch (Exception e) {
			Log.d("KQAPI", "progressDialog error " + e.getMessage());
		}

	}

	/**
	 * 隐藏显示条
	 */
	public void hideProgress() {
		Message msg = new Message();
		msg.what = MAP_HIDE_PROGRESS;
		handler.sendMessage(msg);
	}

	private void mHideProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	static final Handler mapHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/** 处理地图信息 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		// All cases run on the main thread; layer-management callbacks get a null layer for the
		// prepare, complete, prepare-add and removed types and resolve the layer by id for the
		// rest.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXTENT_MESSAGE:// 地图正在移动或缩放
				onExtentChange(getExtent(), true);
				break;
			case EXTENT_CHANGE_END:// 地图移动或缩放结束
				onExtentChange(getExtent(), false);
				break;
			case LAYER_MANAGE:// 管理图层
				if (mOnLayerManageListener != null) {
					int type = msg.getData().getInt("type");
					if (type == OnLayerManageListener.LAYERS_PREPARE_MANAGE
							|| type == OnLayerManageListener.LAYERS_MANAGE_COMPLETE) {// 图层处理开始或完毕，不带图层
						mOnLayerManageListener.manage(type, null);

					} else if (type == OnLayerManageListener.LAYER_PREPARE_ADD
							|| type == OnLayerManageListener.LAYER_REMOVED) {
						mOnLayerManageListener.manage(type, null);
					} else {
						long layerId = msg.getData().getLong("layerId");
						Layer layer = getLayer(layerId);
						mOnLayerManageListener.manage(type, layer);
					}
				}
				break;
			case MAP_SHOW_PROGRESS:// 缓冲
				String title = msg.getData().getString("title");
				String message = msg.getData().getString("message");
				mShowProgress(title, message);
				break;
			case MAP_HIDE_PROGRESS:// 关闭缓冲
				mHideProgress();
				break;
			case LAYER_LOADED:// 图层初始化完成
				// 加载底图
				if (getLayers().size() > 0) {
					Layer layer = (Layer) msg.obj;
					if (getLayers().get(0).getId() == layer.getId()) {
						if (mBaseLayerInited == 0) {
							setBaseLayer(layer);
						}
					} else {
						// 没有坐标系统的图层设置地图坐标系统
						if (layer.getSpatialReference() == null
								&& getSpatialReference() != null
								&& getSpatialReference().getCrsCode() > 0) {
							layer.setSpatialReference((SpatialReference) getSpatialReference()
									.clone());
						}

						refresh();
					}
				}
				break;
			case MAP_INITIALIZED:// 地图可用
				if (mOnMapStatusChangeListener != null) {
					mOnMapStatusChangeListener.change(MAP_INITIALIZED);
				}
				break;
			case MAP_DESTROY:// 地图已销毁
				if (mOnMapStatusChangeListener != null) {
					mOnMapStatusChangeListener.change(MAP_DESTROY);
				}
				break;
			// The listener is dropped after its first call, so a later base layer only notifies a
			// listener set again.
			case MAP_LOADED:
				if (mOnMapLoadedListener != null) {
					mOnMapLoadedListener.loaded();
					mOnMapLoadedListener = null;
				}
				break;
			case MAP_REFRESH:// 地图请求刷新
				refresh();
				break;
			}
		}
	};

	/**
	 * When set, these override the spatial reference's own parameters in GPSToMapPoint and
	 * toLocation.
	 */
	public ConvertParameters getConvertParameters() {
		return convertParameters;
	}

	public void setConvertParameters(ConvertParameters convertParameters) {
		this.convertParameters = convertParameters;
	}

	/** 保存多个图层 */
	public void saveShapeFile(final long[] layerIds) {
		// Saves on a new thread; only GraphicsLayer instances are saved, and other ids, or ids not
		// found, are skipped. The dialog is hidden after the last one.
		if (layerIds != null && layerIds.length > 0) {
			showProgress("提示", "正在保存文件，请勿关闭程序或电源");

			new Thread() {
				@Override
				public void run() {
					for (long layerId : layerIds) {
						Layer layer = getLayer(layerId);
						if (layer instanceof GraphicsLayer) {
							((GraphicsLayer) layer).save();
						}
					}
					hideProgress();
				}
			}.start();
		}
	}

	/** 保存图层后将其从地图中移除 */
	public void exportShapeFile(Layer layer, ExportListener listener) {
		exportShapeFile(layer.getId(), listener);
	}

	/** 保存图层后将其从地图中移除 */
	public void exportShapeFile(final long layerId,
			final ExportListener listener) {
		// Ids of 0 or less are ignored. The removal is only queued, so the layer may still be on
		// the map when onExported runs on the worker thread.
		if (layerId > 0) {
			showProgress("提示", "正在保存文件，请勿关闭程序或电源");

			new Thread() {
				@Override
				public void run() {
					Layer layer = getLayer(layerId);
					if (layer instanceof GraphicsLayer) {
						((GraphicsLayer) layer).save();
					}
					removeLayer(layer);
					if (listener != null) {
						listener.onExported();
					}

					hideProgress();
				}
			}.start();
		}
	}

	/** 保存图层 */
	public void saveShapeFile(final long layerId) {
		// Same save as the array form, for one id; ids of 0 or less do nothing.
		if (layerId > 0) {
			showProgress("提示", "正在保存文件，请勿关闭程序或电源");

			new Thread() {
				@Override
				public void run() {
					Layer layer = getLayer(layerId);
					if (layer instanceof GraphicsLayer) {
						((GraphicsLayer) layer).save();
					}

					hideProgress();
				}
			}.start();
		}
	}

	/** 保存图层 */
	public void saveShapeFile(Layer layer) {
		saveShapeFile(layer.getId());
	}

	/** 保存图层 */
	public void saveShapeFile(final List<Layer> layers) {
		// Saves the given list on a worker thread without checking that its layers are on this
		// map.
		if (layers != null && layers.size() > 0) {
			showProgress("提示", "正在保存文件，请勿关闭程序或电源");

			new Thread() {
				@Override
				public void run() {
					for (Layer layer : layers) {
						if (layer instanceof GraphicsLayer) {
							((GraphicsLayer) layer).save();
						}
					}
					hideProgress();
				}
			}.start();
		}
	}

	/**
	 * 保存图层为加密图层
	 * 
	 * @param layerId
	 */
	public void saveShapeFileEncrypt(final long layerId) {
		// Same flow as saveShapeFile(long), calling saveEncrypt instead of save.
		if (layerId > 0) {
			showProgress("提示", "正在保存文件，请勿关闭程序或电源");

			new Thread() {
				@Override
				public void run() {
					Layer layer = getLayer(layerId);
					if (layer instanceof GraphicsLayer) {
						((GraphicsLayer) layer).saveEncrypt();
					}

					hideProgress();
				}
			}.start();
		}
	}

	/**
	 * onExported is called on the worker thread created by exportShapeFile, not the main thread.
	 */
	public interface ExportListener {
		public void onExported();
	}
}
