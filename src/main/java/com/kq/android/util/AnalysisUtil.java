/*
 * Runs geometry analysis in NativeAnalysis on graphics and layers identified by their native ids.
 * buffer sends one graphic's id to the native buffer call, reads the resulting geometry back with
 * NativeLayer.nativeGetGeometry and GeometryUtil.toGeometry, and wraps it in a new Graphic. The
 * four overlay methods follow one pattern: they return null for unsupported layer types, clamp the
 * resolution into [0,1] and call nativeOverlay with a different mode code. Each then wraps the
 * returned id in a GraphicsLayer, sets the symbol on it and adds it to the map view. Callers must
 * be ready for a null result from any method.
 */
package com.kq.android.util;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.NativeLayer;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.NativeAnalysis;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;
import com.kq.core.symbol.Symbol;

public final class AnalysisUtil {

	public static Graphic buffer(Graphic graphic, double distance,
			double pecision) {
		// An id of -1 returns null before any native call is made.
		if (graphic.getId() == -1) {
			return null;
		}
		if (graphic.getGeometry() == null) {
			return null;
		}
		// This is the type code for the native call. It stays 0 for a Point and for any geometry
		// that is neither a Polyline nor a Polygon; a Polyline gives 1 and a Polygon gives 2.
		int datatype =  0;
		if (!(graphic.getGeometry() instanceof Point)) {
			if (graphic.getGeometry() instanceof Polyline) {
				datatype =  1;
			} else if (graphic.getGeometry() instanceof Polygon) {
				datatype =  2;
			}
		}
		// A negative precision is replaced by 1, while zero and positive values pass through
		// unchanged; for example, -0.5 becomes 1 and 0.2 stays 0.2.
		if (pecision<0) {
			pecision = 1;
		}
		// The native call returns a layer id; that layer's geometry is fetched and converted. The
		// new Graphic is not added to any layer here.
		long bufferLayerId=NativeAnalysis.nativeBuffer(graphic.getId(),distance,pecision,datatype);
		Geometry geo=GeometryUtil.toGeometry(NativeLayer.nativeGetGeometry(bufferLayerId));
		Graphic graph = new Graphic(geo);
		
		return graph;
	}

	public static GraphicsLayer intersect(MapView mapView,
			GraphicsLayer sourceLayer, GraphicsLayer overlayLayer,
			double resolution, Symbol symbol) {

		// Every overlay method refuses layers whose geometry type is mixed.
		if (sourceLayer.getType() == GraphicsLayer.TYPE_MIX || overlayLayer.getType() == GraphicsLayer.TYPE_MIX){
			return null;
		}
			
		// A resolution outside [0,1] falls back to 1, so 1.5 and -0.1 both become 1, while 0 and
		// 0.3 are kept as they are.
		if (resolution > 1 || resolution < 0) {
			resolution = 1;
		}
		// The last argument picks the native overlay mode: 1 here, and 2, 3 and 4 in union, erase
		// and identity.
		long id = NativeAnalysis.nativeOverlay(sourceLayer.getId(), overlayLayer.getId(),
				resolution, 1);
		GraphicsLayer intersect = new GraphicsLayer(id);

		intersect.setSymbol(symbol);
		mapView.addLayerSync(intersect);
		return intersect;

	}

	public static GraphicsLayer union(MapView mapView,
			GraphicsLayer sourceLayer, GraphicsLayer overlayLayer,
			double resolution, Symbol symbol) {
		if (sourceLayer.getType() == GraphicsLayer.TYPE_MIX || overlayLayer.getType() == GraphicsLayer.TYPE_MIX){
			return null;
		}
		// union also needs both layers to have the same type; a polyline layer paired with a
		// polygon layer returns null.
		if(sourceLayer.getType()!=overlayLayer.getType()){
			return null;
		}
		if (resolution > 1 || resolution < 0) {
			resolution = 1;
		}
		long id = NativeAnalysis.nativeOverlay(sourceLayer.getId(), overlayLayer.getId(),
				resolution, 2);
		GraphicsLayer intersect = new GraphicsLayer(id);

		intersect.setSymbol(symbol);
		mapView.addLayerSync(intersect);
		return intersect;
	}

	public static GraphicsLayer erase(MapView mapView, GraphicsLayer sourceLayer,
			GraphicsLayer overlayLayer, double resolution, Symbol symbol) {
		if (sourceLayer.getType() == GraphicsLayer.TYPE_MIX || overlayLayer.getType() == GraphicsLayer.TYPE_MIX){
			return null;
		}
		// erase refuses a point overlay layer, but the source layer may be of any type that is not
		// mixed.
		if(overlayLayer.getType() == GraphicsLayer.TYPE_POINT){
			return null;
		}
		if (resolution > 1 || resolution < 0) {
			resolution = 1;
		}
		long id = NativeAnalysis.nativeOverlay(sourceLayer.getId(), overlayLayer.getId(),
				resolution, 3);
		GraphicsLayer intersect = new GraphicsLayer(id);

		intersect.setSymbol(symbol);
		mapView.addLayerSync(intersect);
		return intersect;
	}

	public static GraphicsLayer identity(MapView mapView,
			GraphicsLayer sourceLayer, GraphicsLayer overlayLayer,
			double resolution, Symbol symbol) {
		if (sourceLayer.getType() == GraphicsLayer.TYPE_MIX || overlayLayer.getType() == GraphicsLayer.TYPE_MIX){
			return null;
		}
		// As in erase, only a non-point overlay layer is accepted.
		if(overlayLayer.getType() == GraphicsLayer.TYPE_POINT){
			return null;
		}
		
		if (resolution > 1 || resolution < 0) {
			resolution = 1;
		}
		long id = NativeAnalysis.nativeOverlay(sourceLayer.getId(), overlayLayer.getId(),
				resolution, 4);
		GraphicsLayer intersect = new GraphicsLayer(id);

		intersect.setSymbol(symbol);
		mapView.addLayerSync(intersect);
		return intersect;
	}

}
