package com.kq.android.util;

import android.opengl.Matrix;

import java.util.Stack;

/**
 * GLES 矩阵状态: the projection, the camera and a stack of model matrices, combined by
 * getFinalMatrix into the matrix the shaders take.
 */
public class MatrixState {
	private static final float[] mProjMatrix = new float[16];
	private static final float[] mVMatrix = new float[16];
	private static float[] currMatrix = new float[16];
	private static final Stack<float[]> mStack = new Stack<float[]>();

	/**
	 * 初始化当前变换矩阵为单位矩阵
	 */
	public static void setInitStack() {
		Matrix.setIdentityM(currMatrix, 0);
	}

	/**
	 * 保存当前变换矩阵
	 */
	public static void pushMatrix() {
		mStack.push(currMatrix.clone());
	}

	/**
	 * 恢复上次保存的变换矩阵
	 */
	public static void popMatrix() {
		currMatrix = mStack.pop();
	}

	/**
	 * 设置摄像机
	 */
	public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
			float upx, float upy, float upz) {
		Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
	}

	/**
	 * 设置正交投影
	 */
	public static void setProjectOrtho(float left, float right, float bottom, float top,
			float near, float far) {
		Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}

	/**
	 * @return 投影 × 摄像机 × 当前变换
	 */
	public static float[] getFinalMatrix() {
		float[] mvMatrix = new float[16];
		float[] mvpMatrix = new float[16];
		Matrix.multiplyMM(mvMatrix, 0, mVMatrix, 0, currMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, mProjMatrix, 0, mvMatrix, 0);
		return mvpMatrix;
	}
}
