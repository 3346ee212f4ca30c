package com.kq.android.map;

import java.io.File;

/**
 * 瓦片: one tile or image request of a service layer. A cached tile lies at
 * {@code <dir>/<level>/<row>/<col>.<format>}, where the engine reads it.
 */
public class Tile {

	/**
	 * 图片序号, "1" to "4" for the four quarter images of KQDynamicLayer
	 */
	private String id;
	private int level;
	private int row;
	private int col;
	private int width;
	private int height;
	private String url;
	/**
	 * 图片格式, also the cache file's extension
	 */
	private String format;
	private File cacheFile;

	public Tile() {
	}

	public Tile(int level, int row, int col, int width, int height) {
		this.level = level;
		this.row = row;
		this.col = col;
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets the cache file from the level, row, column and format.
	 *
	 * @param dir 图层缓存目录, ending with a separator
	 */
	public void initCacheFile(String dir) {
		cacheFile = new File(dir + level + File.separator + row + File.separator + col + "." + format);
	}

	public File getCacheFile() {
		return cacheFile;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
