package com.kq.android.map.ogc;

/**
 * WMS 图层信息, from a Layer element of the service's capabilities
 */
public class WMSInfo {

	private String name;
	private String title;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
