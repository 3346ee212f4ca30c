/*
 * Draws a crosshair at the centre of a MapView as two GL_LINES segments with an OpenGL ES 2.0
 * shader program. The constructor first builds the vertex and colour buffers from the view's
 * current width and height, then compiles the program and looks up its attribute and uniform
 * handles. drawSelf uses all of these and needs a current GL context. The view size is read only
 * when initVertexData runs, so a resized view keeps the old centre until it is called again.
 */
package com.kq.android.map;

import android.opengl.GLES10;
import android.opengl.GLES20;

import com.kq.android.util.MatrixState;
import com.kq.android.util.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class CenterCursor {
	FloatBuffer mVertexBuffer;
	FloatBuffer mColorBuffer;
	/**
	 * Set to 4 by initVertexData, which is two line segments for GL_LINES.
	 */
	int vCount = 0;
	public boolean isShow = false;
	/**
	 * Full arm length in view units; it is halved with integer division, so 30 gives arms from
	 * centre-15 to centre+15.
	 */
	private int length = 30;
	/**
	 * 着色器程序id
	 */
	int mProgram;
	/**
	 * 顶点着色脚本
	 */
	String mVertexShader = "uniform mat4 uMVPMatrix;" + // 总变换矩阵
			"attribute vec3 aPosition;" + // 顶点位置
			"attribute vec4 aColor;" + // 颜色
			"varying  vec4 vColor;" + // 用于传递给片元着色器的变量
			"void main()  {" +
			"gl_Position = uMVPMatrix * vec4(aPosition,1); " + // 根据总变换矩阵计算此次绘制此顶点位置
			"gl_PointSize=10.0;"
			+ // 给此次绘制指定点大小
			"vColor = aColor;" + "}";

	/**
	 * 片元着色脚本
	 */
	String mFragmentShader = "precision mediump float;" + "varying  vec4 vColor;" + // 接收从顶点着色器过来的参数
			"varying vec3 vPosition;" + "void main() {" + "  gl_FragColor = vColor;" + "}";

	/**
	 * 顶点着色器矩阵索引句柄
	 */
	int muMVPMatrixHandle;
	/**
	 * 顶点着色器顶点位置索引句柄
	 */
	int maPositionHandle;
	/**
	 * 顶点着色器颜色索引句柄
	 */
	int maColorHandle;
	/**
	 * Source of the width and height that place the crosshair; read at construction or when
	 * initVertexData is called again.
	 */
	private MapView mapView;

	public CenterCursor(MapView mapView) {
		this.mapView = mapView;
		// Vertices 1-2 form the horizontal arm and 3-4 the vertical arm, paired in order by
		// GL_LINES; a 1080x1920 view gives (525,960)-(555,960) and (540,945)-(540,975).
		this.initVertexData();
		// Must run after vertex setup and before drawSelf, because drawSelf binds the handles
		// found here.
		this.initShader();
	}

	/**
	 * 初始化顶点数据
	 */
	public void initVertexData() {
		// 顶点个数
		vCount = 4;
		// 顶点坐标数据
		float vertices[] = new float[] {
				-length / 2 + mapView.getWidth() / 2.0F,
				mapView.getHeight() / 2.0F,
				0.0F,
				// 2
				length / 2 + mapView.getWidth() / 2.0F,
				mapView.getHeight() / 2.0F,
				0.0F,
				// 3
				mapView.getWidth() / 2.0F,
				-length / 2 + mapView.getHeight() / 2.0F,
				0.0F,
				// 4
				mapView.getWidth() / 2.0F, length / 2 + mapView.getHeight() / 2.0F, 0.0F };
		// 创建顶点坐标数据缓冲
		// vertices.length*4是因为一个浮点数四个字节
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		// GL reads the raw bytes in platform byte order, so the buffer must use native order.
		vbb.order(ByteOrder.nativeOrder());// 设置字节顺序
		mVertexBuffer = vbb.asFloatBuffer();// 转换为Float型缓冲
		mVertexBuffer.put(vertices);// 向缓冲区中放入顶点坐标数据
		// put leaves the position at the end; rewinding to 0 makes glVertexAttribPointer read from
		// the first vertex.
		mVertexBuffer.position(0);// 设置缓冲区起始位置

		// 顶点颜色值数组，每个顶点4个色彩值RGBA
		float colors[] = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0 };

		// 创建顶点着色数据缓冲
		ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
		// The colour array holds four floats per vertex, which matches the 4*4 byte stride given
		// in drawSelf.
		cbb.order(ByteOrder.nativeOrder());// 设置字节顺序
		mColorBuffer = cbb.asFloatBuffer();// 转换为Float型缓冲
		mColorBuffer.put(colors);// 向缓冲区中放入顶点着色数据
		mColorBuffer.position(0);// 设置缓冲区起始位置

	}
	/**
	 * Handles are looked up by the names declared in mVertexShader, so renaming a shader variable
	 * means renaming the matching string here.
	 */
	public void initShader() {
		// 基于顶点着色器与片元着色器创建程序
		mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
		// 获取程序中顶点位置属性引用id
		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		// 获取程序中顶点颜色属性引用id
		maColorHandle = GLES20.glGetAttribLocation(mProgram, "aColor");
		// 获取程序中顶总变换矩阵引用id
		muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
	}

	/**
	 * Binds the program, the final matrix from MatrixState and both buffers, then draws vCount
	 * vertices; it assumes initShader ran on the current GL context.
	 */
	public void drawSelf() {
		// 初始化变换矩阵
		MatrixState.setInitStack();
		// 指定使用某套着色器程序
		GLES20.glUseProgram(mProgram);
		// 将最终变换矩阵传入着色器程序
		GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
		// 为画笔指定顶点位置数据
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);
		// 为画笔指定顶点着色数据
		GLES20.glVertexAttribPointer(maColorHandle, 4, GLES20.GL_FLOAT, false, 4 * 4, mColorBuffer);
		// 允许顶点位置与颜色数据数组
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		// Without enabling both arrays, GL would use a constant attribute value instead of the
		// buffers.
		GLES20.glEnableVertexAttribArray(maColorHandle);

		// 设置混合方式
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// 启用抗锯齿
		GLES10.glEnable(GLES10.GL_LINE_SMOOTH);
		GLES10.glHint(GLES10.GL_LINE_SMOOTH_HINT, GLES10.GL_NICEST);
		// 设置线的宽度
		GLES20.glLineWidth(2);
		// 绘制十字光标
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, vCount);
	}

}
