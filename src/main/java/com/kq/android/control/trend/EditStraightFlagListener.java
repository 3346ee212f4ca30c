/*
 * Draws a flag from two dragged pixels: the first is corner A, the second corner D.
 * createGeometryPixels returns a closed five-corner outline. draw records both pixels and previews
 * through the base class. drawFinish clears drawing and builds a graphic from the last non-empty
 * preview when isCreate is true.
 */
package com.kq.android.control.trend;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.core.map.Pixel;

import java.util.ArrayList;
import java.util.List;

public class EditStraightFlagListener extends EditTrendListener {
	private List<Pixel> clickPixels;
	private List<Pixel> controlPixels;
	private Pixel lastPixel;
	private Pixel prePixel;
	
	public EditStraightFlagListener(MapView mapView, GraphicsLayer editLayer, View view) {
		super(mapView, editLayer,view);		
	}
	
	//绘制开始
	public void onMouseDown(MotionEvent event)
	{
		if (!drawing)
		{
			drawing = true;
		}		
	}

	//绘制鼠标移动
	public void onMouseMove(MotionEvent event)
	{
	}

	//绘制结束时鼠标弹起
	public void onMouseUp(MotionEvent event)
	{
	}
	
	// 绘制时
	@Override
	public void draw(Canvas canvas, List<Pixel> pixels) {
		// pixels must have at least two entries.
		startPixel = pixels.get(0);
		mousePixel = pixels.get(1);
		if(startPixel==null||mousePixel==null)
			return;
		drawTemporary(canvas,pixels);
	}

	//绘制结束
	@Override
	public Graphic drawFinish(boolean isCreate) {
		drawing = false;
		Graphic graphic = null;
		if(!isCreate|| drawTemporaryPixels == null || drawTemporaryPixels.size()<=0)
		{
			
		}else
		{
			graphic = createGraphic();
		}
		view.invalidate();
		return graphic;
	}
		
	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		int pixelNum = pixels.size();
		Pixel pntA = null;
		Pixel pntB = null;
		Pixel pntC = null;
		Pixel pntD = null;
		Pixel pntE = null;
		Pixel pntF = null;
		
		if(pixelNum==2)
		{
			pntA=pixels.get(0);
			pntD=pixels.get(1);
		}	
		List<Pixel> pixs = new ArrayList<Pixel>();
		
		//计算相关联的节点
		pntB=new Pixel(pntA.getX(), pntD.getY());
		// For A=(0,0) and D=(100,80), B is (0,80) and C is (100,0). F comes from getMidPoint of A
		// and B, and E takes D's x and F's y.
		pntC=new Pixel(pntD.getX(), pntA.getY());
		pntF=TrendMathHelper.getMidPoint(pntA,  pntB);
		pntE=new Pixel(pntD.getX(), pntF.getY());
		// The outline runs B, A, C, E, F and back to B. The A–B side spans the full height, while
		// A–C–E–F spans only from A down to F's level.
		pixs.add(pntB);//B
		pixs.add(pntA);//A
		pixs.add(pntC);//C
		pixs.add(pntE);//E
		pixs.add(pntF);//F
		pixs.add(pixs.get(0));//B
		
		return pixs;
	}
}
