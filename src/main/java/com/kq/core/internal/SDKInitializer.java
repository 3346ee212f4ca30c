/*
 * Loads two native libraries when the class first initializes; initialize() only triggers that.
 */
package com.kq.core.internal;

/**
 *  SDK 初始化
 */
public final class SDKInitializer {
	static {
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("baseDefine");
	}

	private SDKInitializer() {
	}

	public static void initialize() {
	}
}
