/*
 * Defines a web tile layer that fetches PNG tiles from a single host, with the tile path built
 * from level, column and row placeholders in a fixed template. A static TileInfo is built when the
 * class loads and is shared by all instances. It supplies 256-pixel tile settings, 24 levels of
 * detail (0 to 23), the maximum extent, a top-left origin and spatial reference 3857. The
 * no-argument constructor hands the template, the layer name, no sub-servers and that TileInfo to
 * WebTileLayer, and does nothing else.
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

public class OpenstreetmapLayer extends WebTileLayer{

	private static final long serialVersionUID = 1L;
	/**
	 * Inside this class this static field hides the inherited tileUrl; its value reaches the base
	 * class only through the super call.
	 */
	private static String tileUrl = "http://a.tile.openstreetmap.org/{level}/{col}/{row}.png";
	private static String name = "openstreetmapLayer";

	/**
	 * Likewise hides the inherited tileInfo name here; one object serves every instance.
	 */
	private static TileInfo tileInfo = new TileInfo();
	static {
		ImageSetting imageSetting = new ImageSetting();
		imageSetting.setDpi(96);
		imageSetting.setFormat("PNG");
		imageSetting.setGroupMode(0);
		imageSetting.setHeight(256);
		imageSetting.setWidth(256);
		imageSetting.setQuality(100);
		
		tileInfo.setImageSetting(imageSetting);
		List<LevelOfDetail> lods = new ArrayList<LevelOfDetail>();
		// Levels 0 to 22 carry the same values as the Google layer; each number is half the one on
		// the previous level.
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
		// Level 23 continues the halving: 0.0373227677 / 2 = 0.0186613839 and 141.062147 / 2 =
		// 70.5310735.
		lods.add(new LevelOfDetail("23", 0.01866138385297604, 70.5310735));
		tileInfo.setLods(lods);
		tileInfo.setLayers(new String[] { "openstreetmap" });
		tileInfo.setMaxExtent(new Extent(-20037507.067161843,-19971868.880408604, 20037507.067161843, 19971868.88040850));
		tileInfo.setOrigin( new Point(-20037508.342787, 20037508.342787));
		tileInfo.setSpatialReference(SpatialReference.create(3857));
	}

	
	public OpenstreetmapLayer() {
		// A null sub-server list means only the host written in the template is passed.
		super(tileUrl, name, null, tileInfo);
	}

}
