/*
 * Compiles a vertex shader and a fragment shader from source and links them into a GLES 2.0
 * program. On any failure it logs the GL info log and returns 0, so callers test for 0. Every call
 * needs a current GL context on the calling thread.
 */
package com.kq.android.util;

import android.opengl.GLES20;

/**
 * 着色器工具
 */
public class ShaderUtil {

	/**
	 * @return 着色器id, 0 if it does not compile
	 */
	private static int loadShader(int shaderType, String source) {
		// glCreateShader gives 0 on failure, and that 0 is passed straight back.
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// A shader that fails to compile is deleted before 0 is returned, so no unusable
			// shader object is left behind.
			if (compiled[0] == 0) {
				KQLog.d("着色器编译失败: " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	/**
	 * 创建着色器程序
	 *
	 * @return 程序id, 0 if a shader does not compile or the program does not link
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		// Either shader may have failed; GL ignores a delete of 0, so both are deleted whichever
		// one failed.
		if (vertexShader == 0 || pixelShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(pixelShader);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, pixelShader);
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// On a link failure the program is deleted and 0 is returned; on success both shaders
			// stay attached to it.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				KQLog.d("着色器程序链接失败: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}
}
