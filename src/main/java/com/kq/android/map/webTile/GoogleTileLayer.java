/*
 * Defines a web tile layer whose tiles are fetched from a URL template that is filled in by type,
 * level, column and row. One static TileInfo is built once when the class loads, and every
 * instance passes that same object to WebTileLayer. It holds 256-pixel PNG tile settings, 23
 * levels of detail, the maximum extent, the origin and spatial reference 3857. The constructor
 * puts the chosen Type's code into the template and names the layer after it. The four sub-server
 * names go to the base class together with the template.
 */
package com.kq.android.map.webTile;

import com.kq.android.map.WebTileLayer;
import com.kq.android.map.base.ImageSetting;
import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.base.TileInfo;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌瓦片图层 坐标系为墨卡托投影坐标系，
 *
 */
public class GoogleTileLayer extends WebTileLayer {
	private Type type;
	/**
	 * Shared by every instance, so changing it after the class loads changes all layers of this
	 * class.
	 */
	private static TileInfo googleTileInfo = new TileInfo();

	static {
		ImageSetting imageSetting = new ImageSetting();
		imageSetting.setDpi(96);
		imageSetting.setFormat("PNG");
		imageSetting.setGroupMode(0);
		imageSetting.setHeight(256);
		imageSetting.setWidth(256);
		imageSetting.setQuality(100);
		
		googleTileInfo.setImageSetting(imageSetting);
		List<LevelOfDetail> lods = new ArrayList<LevelOfDetail>();
		// Levels 0 to 22, where both numbers halve from one level to the next (156543.034 to
		// 78271.517). 256 × 156543.034 ≈ 40075016.69, which is twice the origin's 20037508.34
		// offset.
		lods.add(new LevelOfDetail("0", 156543.03392800014, 5.91657527591555E8));
		lods.add(new LevelOfDetail("1", 78271.51696399994, 2.95828763795777E8));
		lods.add(new LevelOfDetail("2", 39135.75848200009, 1.47914381897889E8));
		lods.add(new LevelOfDetail("3", 19567.87924099992, 7.3957190948944E7));
		lods.add(new LevelOfDetail("4", 9783.93962049996, 3.6978595474472E7));
		lods.add(new LevelOfDetail("5", 4891.96981024998, 1.8489297737236E7));
		lods.add(new LevelOfDetail("6", 2445.98490512499, 9.244648868618E6));
		lods.add(new LevelOfDetail("7", 1222.992452562495, 4.622324434309E6));
		lods.add(new LevelOfDetail("8", 611.4962262813797, 2.311162217155E6));
		lods.add(new LevelOfDetail("9", 305.74811314055756, 1155581.108577));
		lods.add(new LevelOfDetail("10", 152.87405657041106, 577790.554289));
		lods.add(new LevelOfDetail("11", 76.43702828507324, 288895.277144));
		lods.add(new LevelOfDetail("12", 38.21851414253662, 144447.638572));
		lods.add(new LevelOfDetail("13", 19.10925707126831, 72223.819286));
		lods.add(new LevelOfDetail("14", 9.554628535634155, 36111.909643));
		lods.add(new LevelOfDetail("15", 4.77731426794937, 18055.954822));
		lods.add(new LevelOfDetail("16", 2.388657133974685, 9027.977411));
		lods.add(new LevelOfDetail("17", 1.1943285668550503, 4513.988705));
		lods.add(new LevelOfDetail("18", 0.5971642835598172, 2256.994353));
		lods.add(new LevelOfDetail("19", 0.29858214164761665, 1128.497176));
		lods.add(new LevelOfDetail("20", 0.14929107082380833, 564.248588));
		lods.add(new LevelOfDetail("21", 0.07464553541190416, 282.124294));
		lods.add(new LevelOfDetail("22", 0.03732276770595208, 141.062147));
		googleTileInfo.setLods(lods);
		googleTileInfo.setLayers(new String[] { "GoogleTileLayer" });
		googleTileInfo.setMaxExtent(new Extent(-20037507.067161843,-19971868.880408604, 20037507.067161843, 19971868.88040850));
		// The origin is the top-left corner (minimum X, maximum Y) and lies just outside the
		// extent set above.
		googleTileInfo.setOrigin( new Point(-20037508.342787, 20037508.342787));
		googleTileInfo.setSpatialReference(SpatialReference.create(3857));
	}
	/**
	 * Four host names handed to the base class along with the template.
	 */
	private static final String[] subServers;

	static {
		subServers = new String[] { "mt0", "mt1", "mt2", "mt3" };
	}

	/**
	 * lyrs 参数：m — 路线图，t — 地形图，s — 卫星图，h — 标签层（路名、地名等）
	 */

	public GoogleTileLayer(Type imageType) {
		// The layer name is built from the Type code, e.g. IMAGE gives "Google_s".
		super("http://www.google.cn/maps/vt/lyrs={type}&x={col}&y={row}&z={level}" ,
				      "Google_" + imageType.getName(), subServers,
				      googleTileInfo);
		// Only {type} is replaced here, after the super call; {col}, {row} and {level} stay in
		// tileUrl. E.g. VECTOR turns lyrs={type} into lyrs=m.
		this.tileUrl = this.tileUrl
				.replace("{type}", imageType.getName());
		// Copies the tile info's spatial reference (3857) onto the layer itself.
		setSpatialReference(tileInfo.getSpatialReference());
	}

	/**
	 * Google专业图片种类
	 * 
	 */
	public enum Type {
		/**
		 * Each constant's code serves as both the lyrs value in the URL and the suffix of the
		 * layer name.
		 */
		VECTOR("m"), IMAGE("s"), TERRAIN("t"), POI("h");// overlay
		private String name;

		private Type(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

	}

}
