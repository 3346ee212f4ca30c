package com.kq.android;

public final class R {

	//MapView的扩展属性
	public static final class attr {
		public static final int licenseCode = 0x7f040131;
	}

	public static final class styleable {
		public static final int[] MapView = { 0x7f040131 };
		public static final int MapView_licenseCode = 0;
	}

	public static final class string {
		public static final int map_saving_message = 0x7f0d0057;
		public static final int map_tip = 0x7f0d0058;
	}
}
