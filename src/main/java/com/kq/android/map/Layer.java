/*
 * Base class for map layers: keeps display state (name, visibility, alpha, resolution range, lock,
 * tag) on the Java side and mirrors it to a native layer identified by id. Setters that affect
 * drawing call invalidate, which marks the layer dirty and asks the attached MapView to refresh;
 * the next onRenderPrepare clears the flag, and configLayer pushes the state to the engine. While
 * id is -1 no native layer exists, so getters return the local fields and configLayer does
 * nothing. Load listeners registered before the layer is added run once in addedToMap and are then
 * dropped.
 */
package com.kq.android.map;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.kq.android.util.KQLog;
import com.kq.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Layer{

	protected String name;
	protected String aliasName;//别名
	// 创建图层后生成的标识
	protected long id = -1;

	/**
	 * A value of 0 means no bound; configLayer sends only bounds above 0.
	 */
	private double minResolution = 0;
	private double maxResolution = 0;
	// 图层属性变化后, 重新初始化
	private boolean dirty = false;

	protected float alpha = 1f;
	/**
	 * Alpha is pushed only after setAlpha changes it, and the flag is cleared once the value is
	 * sent.
	 */
	private boolean alphaChanged = false;
	protected boolean locked = false;

	protected SpatialReference spatialReference;

	// 图层的可见性
	private boolean visible = true;

	protected boolean mInitialized = false;
	
	private Object mTag;
	
	Handler mapHandler;//图层所属地图的消息处理
	MapView mapView;
	
	/**
	 * Shared by all layers and fetched on the first construction.
	 */
	protected static NativeLayer nativeLayer;
	
	/**
	 * Random per instance and handed by subclasses to the native creation calls.
	 */
	protected String nativeId = UUID.randomUUID().toString();
	
	/**
	 * Listeners waiting for addedToMap; the list is created lazily, and both addLoadedListener and
	 * addedToMap hold the layer's lock while using it.
	 */
	protected transient List<OnLayerLoadedListener> cacheLoadedlisterners;
	
	public Layer(){
		if(nativeLayer == null){
			nativeLayer = NativeLayer.getInstance();
		}
	}
	
	
	/**
	 * Called before rendering; configLayer runs at most once per invalidate cycle, so several
	 * setter calls between frames cause a single push.
	 */
	void onRenderPrepare(MapView mapView){
		if(dirty){
			dirty = false;
			configLayer();
		}
	}
	
	
	void onNativeInitialized(){
		KQLog.d("底层图层初始化完毕");
	}
	

	/**
	 * 图层是否可见
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 设置图层是否可见
	 * @param visibale 是否可见
	 */
	public void setVisible(boolean visibale) {
		if(this.visible != visibale){
			this.visible = visibale;
			invalidate();
		}
	}

	/**
	 * 图层是否已经初始化完成
	 * @return
	 */
	public boolean isInitialized() {
		return mInitialized;
	}

	public long getId(){
		return id;
	}
	
	/*
	 * 加入MapView时调用, 依次通知并清空已注册的加载监听
	 */
	synchronized void addedToMap(MapView mapView) {
		this.mapView = mapView;
		if(cacheLoadedlisterners != null){
			// Each listener is called and then removed, so it fires once; a listener added after
			// this call waits for the next addedToMap.
			while(cacheLoadedlisterners.size() > 0){
				cacheLoadedlisterners.get(0).onLoaded(this);
				cacheLoadedlisterners.remove(0);
			}
		}
		invalidate();
	}
	
	/*
	 * 从MapView移除时调用
	 */
	void removedFromMap() {
		mapView = null;
		invalidate();
	}

	@Override
	protected void finalize() throws Throwable {
		KQLog.d("图层内存回收 " + name + " ID: " + id);
		super.finalize();
	}
	

	private void destroy() {
		
		if(nativeLayer.getMapRender()!=null){
			if(id>-1){
				KQLog.d("图层销毁 完全删除图层 "+ name + " ID: " + id);
				nativeLayer.getMapRender().nativeRemoveLayer(id);
			}
			mapHandler = null;
		}
	}


	/**
	 * 设置图层属性到引擎
	 */
	protected void configLayer() {
		//判断id是否已经生成
		if(id > -1){
			
			// A non-empty local name is pushed only if the engine's name differs; otherwise the
			// engine's default becomes both name and aliasName.
			if(name != null && name.length() > 0){
				if(!name.equals(nativeLayer.nativeGetName(id))) // 设置到引擎中
					nativeLayer.nativeSetName(id, name);
			}else{
				name = nativeLayer.nativeGetName(id);// 使用引擎中的默认名称
				aliasName = name;
			}
			nativeLayer.nativeSetVisible(id, visible);
			// A missing bound is sent as 0, and when neither bound is set no range is sent.
			if(maxResolution>0 && minResolution>0){//设置图层显示范围
				nativeLayer.nativeSetVisibleResolution(id, maxResolution, minResolution);
			}else if(maxResolution > 0){
				nativeLayer.nativeSetVisibleResolution(id, maxResolution, 0);
			}else if(minResolution > 0){
				nativeLayer.nativeSetVisibleResolution(id, 0, minResolution);
			}
			if(alphaChanged){
				// Alpha in 0-1 becomes 0-255 with truncation, so 0.5 gives 127.
				nativeLayer.nativeSetAlpha(id, (int)(255*alpha));
				alphaChanged = false;
			}
			// The returned string is not used here.
			convertProperties();
		}
	}
	
	
	/**
	 * 图层子类将属性转换成native层使用的字符串
	 * @return
	 */
	protected abstract String convertProperties();
	
	

	/**
	 * Without a handler set through setMapHandler the message is dropped; obj carries this layer
	 * to the receiver.
	 */
	protected void sendMapMessage(int what){
		if(mapHandler!=null){
			Message msg = new Message();
			msg.what = what;
			msg.obj = this;
			mapHandler.sendMessage(msg);
		}
	}
	
	void onRenderComplete(MapView mapView){
		
	}
	
	void setMapHandler(Handler handler){
		mapHandler = handler;
	}
	
	protected MapView getMapView(){
		return mapView;
	}


	/**
	 * 图层名称
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置图层名称
	 * @param
	 */
	public void setName(String name) {
		// The comparison is null-safe, and the layer invalidates only when the name really
		// changes.
		if(this.name == null ? name != null : !this.name.equals(name)){
			this.name = name;
			invalidate();
		}
	}

	/**
	 * 图层别名
	 * @return
	 */
	public String getAliasName(){
		return aliasName;
	}

	/**
	 * 设置图层别名
	 * @param
	 */
	public void setAliasName(String aliasName){
		// Not marked dirty, since configLayer does not send the alias to the engine.
		this.aliasName = aliasName;
	}
	
	/**
	 * 将图层属性无损输出成JSON
	 * @return
	 */
	public abstract JsonObject toJsonObject();
	
	public String toJSON(){
		JsonObject jsonObject = toJsonObject();
		if(jsonObject != null){
			return jsonObject.toString();
		}
		return null;
	}
	
	/**
	 * 图层显示的最大分辨率
	 * @return 最大分辨率
	 */
	public double getMaxResolution() {
		// Once a native layer exists, its first stored value takes precedence over the local
		// field.
		if(id>-1){
			double[] resolution = nativeLayer.nativeGetVisibleResolution(id);
			if(resolution != null && resolution.length > 0){
				return resolution[0];
			}
		}
		return maxResolution;
		
	}
	
	/**
	 * 图层显示的最大分辨率
	 * @param maxResolution 最大分辨率
	 */
	public void setMaxResolution(double maxResolution) {
		if(this.maxResolution != maxResolution){
			this.maxResolution = maxResolution;
			invalidate();
		}
	}


	/**
	 * 图层显示的最小分辨率
	 * @return 最小分辨率
	 */
	public double getMinResolution() {
		if(id>-1){
			double[] resolution = nativeLayer.nativeGetVisibleResolution(id);
			if(resolution != null && resolution.length > 1){
				return nativeLayer.nativeGetVisibleResolution(id)[1];
			}
		}
		return minResolution;
		
	}
	
	/**
	 * 图层显示的最小分辨率
	 * @param minResolution 最小分辨率
	 */
	public void setMinResolution(double minResolution) {
		if(this.minResolution != minResolution){
			this.minResolution = minResolution;
			invalidate();
		}
	}
	
	/**
	 * 获取图层当前透明度值
	 * @return 透明度 0-1
	 */
	public float getAlpha() {
		if(id > -1){
			// The native value is 0-255, so a stored 127 reads back as about 0.498.
			return nativeLayer.nativeGetAlpha(id) / 255F;
		}
		return alpha;
	}

	/**
	 * 设置图层透明度值
	 * @param alpha 设置图层透明度 0-1
	 */
	public void setAlpha(float alpha) {
		if(this.alpha != alpha){
			this.alpha = alpha;
			alphaChanged = true;
			invalidate();
		}
	}

	/**
	 * 设置用来与图层关联的数据
	 * @param tag 图层关联对象
	 */
	public void setTag(Object tag) {
		this.mTag = tag;
	}


	/**
	 * 获取与此图层关联的对象, 没有则返回空
	 * @return 与此图层关联的对象
	 */
	public Object getTag() {
		return mTag;
	}

	/**
	 * 图层空间参考
	 * @return 空间参考
	 */
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	/**
	 * 设置图层空间参考
	 * @param spatialReference 空间参考
	 */
	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}
	
	/**
	 * 图层是否锁定
	 * @return 图层是否锁定
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * 设置图层是否锁定
	 * @param locked 图层是否锁定
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/**
	 * 图层是否验证通过
	 */
	protected boolean validate(){
		return true;
	}

	
	protected void invalidate(){
		// Only the first call after a render requests a refresh; later calls wait until
		// onRenderPrepare clears dirty.
		if(!dirty){
			dirty = true;
			if (mapView != null) {
				mapView.refresh();
			}
		}
	}
	
	/**
	 * The listener runs on the thread that later calls addedToMap, not at registration.
	 */
	public synchronized void addLoadedListener(OnLayerLoadedListener listener){
		if(cacheLoadedlisterners == null){
			cacheLoadedlisterners = new ArrayList<OnLayerLoadedListener>();
		}
		cacheLoadedlisterners.add(listener);
	}
	
	
	public static interface OnLayerLoadedListener{
		public void onLoaded(Layer layer);
	}
}
