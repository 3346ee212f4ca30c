/*
 * Draws the location marker with OpenGL ES 2.0 as a textured quad, rotated by the current heading
 * around the location's screen pixel. The constructor compiles the shader program. It also
 * registers a listener on the MapView's location manager that records the location mode and
 * heading angle and asks the map to refresh. initVertexData turns the current location into four
 * rotated corner vertices plus texture coordinates in direct buffers. drawSelf binds those
 * buffers, picks the texture indexed by the recorded mode and draws a triangle strip; nothing is
 * drawn until initVertexData has filled the buffers.
 */
package com.kq.android.sensor;

import android.graphics.Bitmap;
import android.location.Location;
import android.opengl.GLES20;

import com.kq.android.map.MapView;
import com.kq.android.util.MatrixState;
import com.kq.android.util.ShaderUtil;
import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@Deprecated
public class GPS {
	private FloatBuffer mVertexBuffer;// 顶点坐标数据缓冲
	private FloatBuffer mTexCoorBuffer;// 顶点纹理坐标数据缓冲
	/**
	 * Vertex count for glDrawArrays; it stays 0 until initVertexData builds the quad.
	 */
	private int vCount = 0;
	private int mProgram;// 自定义渲染管线程序id
	private int muMVPMatrixHandle;// 总变换矩阵引用id
	private int maPositionHandle; // 顶点位置属性引用id
	private int maTexCoorHandle; // 顶点纹理坐标属性引用id
	private MapView mapView;
	private String mVertexShader = "uniform mat4 uMVPMatrix;" +
								   "attribute vec3 aPosition;" +
								   "attribute vec2 aTexCoor;" +
								   "varying vec2 vTextureCoord;" +
								   "void main(){" +
								   "gl_Position = uMVPMatrix * vec4(aPosition,1);" + 
								   "vTextureCoord = aTexCoor;} ";
	private String mFragmentShader = "precision mediump float; " +
								     "varying vec2 vTextureCoord; " + 
	                                 "uniform sampler2D sTexture; " +
	                                 "void main()   {" +
	                                 "  gl_FragColor = texture2D(sTexture, vTextureCoord); " +
	                                 " } ";
	private LocationDisplayManager locationDisplayManager;
	/**
	 * Location mode from the manager; drawSelf uses it as an index into the texture id array.
	 */
	private int gpsMode = 0;
	/**
	 * Heading in degrees; initVertexData converts it to radians.
	 */
	private double positionAngle = 0;
	public GPS(MapView mapView) {
		this.mapView = mapView;
		// Runs before locationDisplayManager is assigned below, so this call returns before
		// building buffers. initVertexData must be called again after construction for drawSelf to
		// draw anything.
		initVertexData();
		// GLES20 calls need a current GL context on the calling thread, so the constructor must
		// run on the GL thread.
		initShader(mapView);
		locationDisplayManager = mapView.getLocationDisplayManager();
		// Without a manager no listener is registered, and gpsMode and positionAngle keep their
		// default of 0.
		if(locationDisplayManager == null){
			return;
		}
		//设置gpsMode,角度变化监听器
		gpsMode = locationDisplayManager.getLocationMode();
		locationDisplayManager.setLocationChangeListener(new LocationChangeListener() {
			@Override
			public void locationChange(Location location, int mode) {//定位模式发生变化
				// The stored mode selects textureId[mode] on the next drawSelf.
				gpsMode = mode;
				GPS.this.mapView.refresh();
			}
			
			@Override
			public void angleChanged(double angle) {
				positionAngle = angle;
				GPS.this.mapView.refresh();
			}
		});
	}
	
	/**
	 * 初始化顶点数据
	 */
	public void initVertexData() {
		if(mVertexBuffer!=null){
			// clear() only resets position and limit and keeps the old vertices, so an early
			// return below leaves the previous quad drawable.
			mVertexBuffer.clear();
		}
		if(mTexCoorBuffer!=null){
			mTexCoorBuffer.clear();
		}
		if(locationDisplayManager == null){
			return;
		}
		Location location = locationDisplayManager.getCurrentLocation();
		if(location == null){
			return;
		}
		//默认的符号信息
		Bitmap gpsBitmap=locationDisplayManager.getDefaultSymbol().getBitmap();
		
		//计算point旋转后的坐标 
		Point mapPoint = mapView.lonlatToMapPoint(location.getLongitude(), location.getLatitude());
		// Pixel position of the location; the quad is built around it in pixel units.
		Pixel gpsPixelPoint = mapView.toMapPixel(mapPoint);
		//四个点坐标
		Point point0 = new Point(0,0);
		Point point1 = new Point(0,0);
		Point point2 = new Point(0,0);
		Point point3 = new Point(0,0);
		//图片中点
		double middleX = gpsBitmap.getWidth()/2.0;
		// Half the bitmap size is each corner's offset from the location pixel.
		double middleY = gpsBitmap.getHeight()/2.0;
		double angle = (this.positionAngle*Math.PI)/180 ;
		//四个顶点绕定位点旋转
		point0.setX( (gpsPixelPoint.getX()-middleX-gpsPixelPoint.getX())*Math.cos(angle)+(gpsPixelPoint.getY()+middleY-gpsPixelPoint.getY())*Math.sin(angle)+gpsPixelPoint.getX());
		point0.setY( -(gpsPixelPoint.getX()-middleX-gpsPixelPoint.getX())*Math.sin(angle)+(gpsPixelPoint.getY()+middleY-gpsPixelPoint.getY())*Math.cos(angle)+gpsPixelPoint.getY() );
		point1.setX( (gpsPixelPoint.getX()+middleX-gpsPixelPoint.getX())*Math.cos(angle)+(gpsPixelPoint.getY()+middleY-gpsPixelPoint.getY())*Math.sin(angle)+gpsPixelPoint.getX());
		point1.setY( -(gpsPixelPoint.getX()+middleX-gpsPixelPoint.getX())*Math.sin(angle)+(gpsPixelPoint.getY()+middleY-gpsPixelPoint.getY())*Math.cos(angle)+gpsPixelPoint.getY());
		point2.setX( (gpsPixelPoint.getX()-middleX-gpsPixelPoint.getX())*Math.cos(angle)+(gpsPixelPoint.getY()-middleY-gpsPixelPoint.getY())*Math.sin(angle)+gpsPixelPoint.getX() );
		point2.setY( -(gpsPixelPoint.getX()-middleX-gpsPixelPoint.getX())*Math.sin(angle)+(gpsPixelPoint.getY()-middleY-gpsPixelPoint.getY())*Math.cos(angle)+gpsPixelPoint.getY());
		point3.setX( (gpsPixelPoint.getX()+middleX-gpsPixelPoint.getX())*Math.cos(angle)+(gpsPixelPoint.getY()-middleY-gpsPixelPoint.getY())*Math.sin(angle)+gpsPixelPoint.getX() );
		point3.setY( -(gpsPixelPoint.getX()+middleX-gpsPixelPoint.getX())*Math.sin(angle)+(gpsPixelPoint.getY()-middleY-gpsPixelPoint.getY())*Math.cos(angle)+gpsPixelPoint.getY());
		
		// Corner order 0,1,2,3 = (−,+), (+,+), (−,−), (+,−) makes a strip of triangles 0-1-2 and
		// 1-2-3 that covers the whole rectangle.
		vCount = 4;
		float vertices[] = new float[]{
				(float)point0.getX(),(float)point0.getY(),0,
				(float)point1.getX(),(float)point1.getY(),0,
				(float)point2.getX(),(float)point2.getY(),0,
				(float)point3.getX(),(float)point3.getY(),0};
		// Four bytes per float, so 12 floats take 48 bytes; GL reads vertex arrays from direct
		// buffers in native byte order.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(vertices);
		// Rewinds so GL reads from the first vertex.
		mVertexBuffer.position(0);
		
		// Texture corners follow the vertex order, so point0 gets (0,0) and point3 gets (1,1).
		float[] textureCoord = new float[]{
				0.0f,0.0f,
				1.0f,0.0f,
				0.0f,1.0f,
				1.0f, 1.0f
		};
		ByteBuffer vbc = ByteBuffer.allocateDirect(textureCoord.length*4);
		vbc.order(ByteOrder.nativeOrder());
		mTexCoorBuffer = vbc.asFloatBuffer();
		mTexCoorBuffer.put(textureCoord);
		mTexCoorBuffer.position(0);
	}
	/**
	 * 初始化shader
	 */
	public void initShader(MapView mv){
		// The attribute and uniform names looked up next must match the names in the shader
		// strings.
		mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		maTexCoorHandle= GLES20.glGetAttribLocation(mProgram, "aTexCoor");
		muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
	}
	/**
	 * 绘制纹理
	 * @param textureId
	 */
	public void drawSelf(int[] textureId){   
        if(locationDisplayManager == null){
        	return;
        }
        // Nothing exists to draw until initVertexData has succeeded at least once.
        if(mVertexBuffer == null){
        	return;
        }
        MatrixState.pushMatrix();
        GLES20.glUseProgram(mProgram);        
        MatrixState.setInitStack();
        //将最终变换矩阵传入渲染管线
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
        //为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(maPositionHandle,3, GLES20.GL_FLOAT,false,3*4,mVertexBuffer);	   
		//为画笔指定顶点纹理坐标数据
        GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT, false,2*4, mTexCoorBuffer);  
        //允许顶点位置数据数组
        GLES20.glEnableVertexAttribArray(maPositionHandle);  
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);  
        //开启混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending, so the marker's transparent pixels let the map show through.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        //绑定纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Unit 0 is the sampler's default unit. textureId needs an entry for every mode value the
        // manager can report.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[gpsMode]);
       
        // vCount of 4 draws the quad's two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);   
        //恢复矩阵
        MatrixState.popMatrix();
 }
	
}
