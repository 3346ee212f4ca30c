/*
 * Pairs a snap status code with a point and the gid and layerId of the snapped item, with SnapType
 * naming the status codes.
 */
package com.kq.android.util;

import com.kq.core.geometry.Point;

public class Snap 
	{
		/**
		 * Each constant carries its int code, from -1 up to 10; Snap stores the int, so compare
		 * against SnapType.X.type rather than the enum.
		 */
		public static enum SnapType{
			SNAP_STATUS_NOTHING(-1),
			SNAP_STATUS_NODE(0),//端点
			SNAP_STATUS_MIDDLE_POINT(1),//中点
			SNAP_STATUS_PLUMB_POINT(2),//垂点
			SNAP_STATUS_EDGE(3),//边线内点
			SNAP_STATUS_INSIDE(4),//面内点
			SNAP_STATUS_INTER(5),//交点
			SNAP_STATUS_VERTICA_LINE(6),//垂线
			SNAP_STATUS_STRETCH_LINE_REF(7),//延伸参考点
			SNAP_STATUS_STRETCH_LINE(8),//延伸线
			SNAP_STATUS_PARALLEL_LINE_REF(9),//平行线参考
			SNAP_STATUS_PARALLEL_LINE(10);//平行线
			public int type = -1;
			private SnapType(int type){
				this.type = type;
			}
		}
		
		public Snap(){
		}
		
		public Snap(int status,Point screenPoint){
			this.type = status;
			this.point = screenPoint;
		}
		
		public int getType() {
			return type;
		}
		
		public Point getPoint() {
			return point;
		}
		
		/**
		 * Setters are package-private, so only code in this package fills in a result.
		 */
		void setType(int type) {
			this.type = type;
		}
		
		void setPoint(Point point) {
			this.point = point;
		}
		
		public long getGid() {
			return gid;
		}
		
		void setGid(long gid) {
			this.gid = gid;
		}
		
		public long getLayerId() {
			return layerId;
		}
		
		void setLayerId(long layerId) {
			this.layerId = layerId;
		}

		private int type;
		private Point point;
		/**
		 * Both ids stay -1 unless set.
		 */
		private long gid = -1;
		private long layerId = -1;
	}
