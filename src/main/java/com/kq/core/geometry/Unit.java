package com.kq.core.geometry;

public class Unit {
	/**
	 * 长度单位：英文名称、中文名称、转换系数.
	 */
	public static enum LengthUnit {
		/**
		 * 米.
		 */
		METER("m", "米", 1.0),
		/**
		 * 厘米.
		 */
		CENTIMETER("cm", "厘米", 100.0),
		/**
		 * 分米.
		 */
		DECIMEtRE("dm", "分米", 10.0),
		/**
		 * 千米.
		 */
		KILOMETER("km", "千米", 0.001),
		/**
		 * 里.
		 */
		LI("li", "里", 0.002);

		/**
		 * Multiplying a length in metres by convert gives this unit. Example: 2500 m × 0.001 = 2.5
		 * km, and 1000 m × 0.002 = 2 li.
		 */
		private String name = "";
		private String cname = "";
		private double convert = 0;

		private LengthUnit(String name, String cname, double convert) {
			this.name = name;
			this.cname = cname;
			this.convert = convert;
		}

		/**
		 * 设置中文名称.
		 * 
		 * @param cname
		 *            中文名称输入.
		 */
		public void setCname(String cname) {
			// Enum constants exist once per process, so a new Chinese name is seen by every user
			// of this constant.
			this.cname = cname;
		}

		/**
		 * 获取英文名称.
		 * 
		 * @return 英文名称
		 */
		public String getName() {
			return name;
		}

		/**
		 * 获取中文名称.
		 * 
		 * @return 中文名称.
		 */
		public String getCname() {
			return cname;
		}

		/**
		 * 获取转换系数.
		 * 
		 * @return 转换系数.
		 */
		public double getConvert() {
			return convert;
		}
	}
	
	/**
	 * 面积单位：英文名称、中文名称、转换系数.
	 */
	public static enum AreaUnit {
		/**
		 * 平方米.
		 */
		METER("m²", "平方米", 1.0),
		/**
		 * 亩.
		 */
		MU("mu", "亩", 0.0015),
		/**
		 * 公顷.
		 */
		HECTARE("hm²", "公顷", 0.0001),
		/**
		 * 平方公里.
		 */
		KILOMETER("km²", "平方公里", 0.000001);

		/**
		 * Multiplying an area in square metres by convert gives this unit. Example: 1000 m² ×
		 * 0.0015 = 1.5 mu, and 20000 m² × 0.0001 = 2 hm².
		 */
		private String name = "";
		private String cname = "";
		private double convert = 0;

		private AreaUnit(String name, String cname, double convert) {
			this.name = name;
			this.cname = cname;
			this.convert = convert;
		}

		/**
		 * 设置中文名称.
		 * 
		 * @param cname
		 *            中文名称输入.
		 */
		public void setCname(String cname) {
			this.cname = cname;
		}

		/**
		 * 获取英文名称.
		 * 
		 * @return 英文名称
		 */
		public String getName() {
			return name;
		}

		/**
		 * 获取中文名称.
		 * 
		 * @return 中文名称.
		 */
		public String getCname() {
			return cname;
		}

		/**
		 * 获取转换系数.
		 * 
		 * @return 转换系数.
		 */
		public double getConvert() {
			return convert;
		}
	}
	
	
	/**
	 * 获取标准分辨率.
	 * 
	 * @param scale 给定比例尺分母，如1:100，scale=100.
	 * @param cgcs 投影代码，"0"表示地理坐标系统.
	 * @return 标准分辨率.
	 */
	public static double getResolutionFromScale(double scale, String cgcs) {
		// 0.0254/96 m per pixel; for geographic systems metres are converted to degrees
		return scale * 0.0002645833333333333 / (cgcs.equals("0") ? 111319.4908 : 1.0);
	}
}
