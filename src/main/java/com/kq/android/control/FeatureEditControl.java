/*
 * Lets the user tap a map graphic to select it, then either drag the whole feature or edit its
 * vertices, always working on a clone (editGraphic) kept in a private graphics layer while the
 * original gets a fully transparent symbol. Touch callbacks set mode, state and the pixel fields;
 * onDraw paints a live rubber-band preview during drags; pointer-up turns each gesture into a
 * command run through CommandManager so undo and redo work. Vertex handles (editPathGraphics) and
 * segment-midpoint handles (minPathGraphics) are rebuilt by refreshEditPoints after every change,
 * and two index pairs pick which handle has focus. activate creates the edit layer that most
 * methods use, and editFinish either copies the clone's geometry back or undoes every command.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.MotionEvent;

import com.kq.android.control.command.CommandManager;
import com.kq.android.control.command.DeleteCommand;
import com.kq.android.control.command.DeleteNodeCommand;
import com.kq.android.control.command.EditCommand;
import com.kq.android.control.command.ICommand;
import com.kq.android.control.command.MoveCommand;
import com.kq.android.control.command.MultiCommand;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.Layer;
import com.kq.android.util.GraphicsUtil;
import com.kq.android.util.KQLog;
import com.kq.core.geometry.Annotation;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Geometry.Type;
import com.kq.core.geometry.Line;
import com.kq.core.geometry.MultiPath;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.map.Pixel;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimpleLabelSymbol;
import com.kq.core.symbol.SimpleLineSymbol;
import com.kq.core.symbol.SimplePointSymbol;
import com.kq.core.symbol.Symbol;

import java.util.ArrayList;
import java.util.List;

/**
 * 要素编辑控件
 */
public class FeatureEditControl extends ViewControl implements
		IMultiTouchControl {

	/**
	 * 选择模式，用于选择要素
	 */
	public static final int MODE_SELECT = -1;

	/**
	 * 移动模式，用于移动要素
	 */
	public static final int MODE_MOVE = 1;

	/**
	 * 编辑几何模式，用于编辑点、线、面要素的节点。
	 */
	public static final int MODE_EDIT_NODE = 2;

	/**
	 * 添加节点状态
	 */
	private static final int STATE_ADD_NODE = 3;

	/**
	 * 移动节点的状态
	 */
	private static final int STATE_MOVE_NODE = 4;

	/**
	 * 当前编辑要素对应几何的节点集合
	 */
	private List<List<Graphic>> editPathGraphics;

	/**
	 * 选择要素的编辑副本
	 */
	private Graphic editGraphic;

	/**
	 * 当前几何点节点在集合中的路径索引
	 */
	private int editPathIndex = -1;

	/**
	 * 当前几何点节点在路径中的索引
	 */
	private int editNodeIndex = -1;

	/**
	 * 对应的绘制图层
	 */
	private GraphicsLayer editGraphicsLayer;

	/**
	 * 当前选择要素图层
	 */
	private GraphicsLayer selectedLayer;

	/**
	 * 当前进行编辑的要素
	 */
	private Graphic selectedGraphic;

	/**
	 * 当前可编辑的图层集合
	 */
	private List<GraphicsLayer> selectedLayers;

	/**
	 * 是否实现放大镜
	 */
	private boolean isMag = false;

	/**
	 * Path index of the focused midpoint handle, -1 when none; onTapSelectedNode and onTapMinNode
	 * each reset the other index pair, so a vertex focus and a midpoint focus are not set
	 * together.
	 */
	private int minPathIndex = -1;

	/**
	 * Segment index of the focused midpoint: midpoint j lies between vertex j and j+1, so
	 * inserting at minNodeIndex + 1 splits exactly that segment.
	 */
	private int minNodeIndex = -1;

	/**
	 * Hit radius in screen pixels for grabbing or tapping a handle; every handle test compares
	 * pixel distances, not map distances.
	 */
	private int minTouchDistance = 30;

	/**
	 * Per-path lists of midpoint handles built by createEditPoints, one per segment whose center
	 * is computable.
	 */
	private List<List<Graphic>> minPathGraphics;

	/**
	 * One of MODE_SELECT, MODE_MOVE or MODE_EDIT_NODE; changed only by activate and deactivate.
	 */
	private int mode = MODE_SELECT;

	/**
	 * Starts at the MODE_SELECT value, meaning no node gesture yet; onSinglePointerDown switches
	 * it to STATE_ADD_NODE or STATE_MOVE_NODE and onSinglePointUp returns it to STATE_ADD_NODE.
	 */
	private int state = MODE_SELECT;

	/**
	 * Paint and path reused by onDraw for the drag previews, so their settings carry over between
	 * frames unless reset.
	 */
	private Paint paint = new Paint();

	private Path path = new Path();

	/**
	 * Screen position where a whole-feature move started; subtracted from mouseMovePx to get the
	 * drag offset.
	 */
	private Pixel mouseDownPx;

	/**
	 * Latest drag position; null means no drag in progress, and onSinglePointerUp always clears
	 * it, so onDraw draws a preview only between a move event and the next pointer-up.
	 */
	private Pixel mouseMovePx;

	/**
	 * Handle grabbed on pointer-down in node mode; in share edit its geometry identifies the
	 * shared vertex to move in other graphics, and it is cleared after each node move.
	 */
	private Graphic moveGraphic;

	// 是否共享编辑
	private boolean isShareEdit = false;

	// 编辑状态的符号
	private SimplePointSymbol editPointSymbol = new SimplePointSymbol(Color.YELLOW, 24, 0.9f);
	/**
	 * Symbol for midpoint handles; the focused midpoint gets a separate red symbol in
	 * createEditPoints.
	 */
	private SimplePointSymbol minPointSymbol = new SimplePointSymbol(Color.BLUE, 20, 0.9f);
	/**
	 * Symbol that marks the focused vertex and the point-type clone itself.
	 */
	private SimplePointSymbol editFocusPointSymbol = new SimplePointSymbol(Color.RED,	24, 0.9f);

	/**
	 * Outline symbol for a polyline clone and, through editPolygonSymbol, for the polygon outline.
	 */
	private SimpleLineSymbol editLineSymbol = new SimpleLineSymbol(0xFF0000FF, 2.0, 0.9f);

	/**
	 * Fill for a polygon clone; the constructor lowers its alpha to 178.
	 */
	private SimpleFillSymbol editPolygonSymbol = new SimpleFillSymbol(	0xFF00FF00, editLineSymbol);

	/**
	 * Holds the undo and redo history; every geometry change goes through it, and editFinish
	 * empties it.
	 */
	private CommandManager commandManager;

	/**
	 * Optional listeners; every call site checks them for null first.
	 */
	private OnFeatureSelectedListener mOnFeatureSelectedListener;

	private OnFeatureEditListener mOnFeatureEditListener;

	/**
	 * Symbol the selected graphic had before selection replaced it; restored when it is unselected
	 * or the edit ends.
	 */
	private Symbol preSymbol;

	// 选中要素的符号
	private SimplePointSymbol selectedPointSymbol;
	/**
	 * Transparent symbols swapped onto the original while its clone is shown, so only the clone is
	 * visible.
	 */
	private SimpleLineSymbol selectedLineSymbol;
	private SimpleFillSymbol selectedPolygonSymbol;
	private SimpleLabelSymbol selectedLabelSymbol;
	
	/**
	 * The original and the clone removed by delete(), kept so undo can bring them back and
	 * editFinish can still return and restore the original.
	 */
	private Graphic deleteGraphicCache;
	private Graphic deleteEditGraphicCache;

	/**
	 * @param context
	 *            上下文
	 */
	public FeatureEditControl(Context context) {
		// Builds the transparent hiding symbols (colour and alpha both zero; the label symbol only
		// gets a zero colour) and a fresh command history.
		super(context);
		editPolygonSymbol.setAlpha(178);

		selectedPointSymbol = new SimplePointSymbol(0x00000000, 1);
		selectedPointSymbol.setAlpha(0);
		
		selectedLineSymbol = new SimpleLineSymbol(0x00000000, 1.0);
		selectedLineSymbol.setAlpha(0);
		
		selectedPolygonSymbol = new SimpleFillSymbol(0x00000000, null);
		selectedPolygonSymbol.setAlpha(0);
		
		selectedLabelSymbol = new SimpleLabelSymbol(0x00000000, 1);

		commandManager = new CommandManager();
	}

	/**
	 * When true, lifting the finger during a node drag does not commit the move; the caller must
	 * pass the final map point to moveDrawPoint instead.
	 */
	public void setMag(boolean isMag) {
		this.isMag = isMag;
	}

	/**
	 * When true, moving a vertex also moves equal vertices of other graphics in the same layer
	 * that GraphicsUtil.isIntersect pairs with the grabbed handle.
	 */
	public void setShareEdit(boolean isShareEdit) {
		this.isShareEdit = isShareEdit;
	}

	@Override
	public boolean onMultiPointerDown(MotionEvent event) {
		return false;
	}

	/**
	 * Redraws the overlay during pinch or pan while a feature is selected, and returns false so
	 * the map still handles the gesture.
	 */
	@Override
	public boolean onMultiPointerMove(MotionEvent event) {
		if (selectedGraphic != null) {
			postInvalidate();
		}
		return false;
	}

	@Override
	public boolean onMultiPointerUp(MotionEvent event) {
		return false;
	}

	/**
	 * In move mode records the start and locks map pan and zoom so the drag moves the feature,
	 * consuming the event. In node mode decides whether this press grabs the focused handle
	 * (STATE_MOVE_NODE) or will be a tap that adds a node (STATE_ADD_NODE).
	 */
	@Override
	public boolean onSinglePointerDown(MotionEvent event) {
		if (selectedGraphic != null) {
			if (mode == MODE_MOVE) {
				mouseDownPx = new Pixel(event.getX(0), event.getY(0));
				mapView.setAllowMoved(false);
				mapView.setAllowScaled(false);
				invalidate();
				return true;
			}
			// 如果没有正在选择顶点，判断是否要添加顶点
			else if (mode == MODE_EDIT_NODE) {
				// The size checks keep the later list lookups within range of the current handle
				// lists.
				if (editPathGraphics != null
						&& editPathGraphics.size() > editPathIndex
						&& minPathGraphics != null
						&& minPathGraphics.size() > minPathIndex) {
					Pixel locationPixel = new Pixel(event.getX(),
							event.getY());
					Graphic point = null;
					// 如果是编辑点
					if (isEditNodeSelect()) {
						if (editPathGraphics.get(editPathIndex).size() > editNodeIndex) {
							point = editPathGraphics.get(editPathIndex).get(editNodeIndex);
							moveGraphic = point;
						}
					} else {
						if (minPathGraphics.get(minPathIndex).size() > minNodeIndex) {
							point = minPathGraphics.get(minPathIndex).get(minNodeIndex);
							moveGraphic = point;
						}
					}
					if (point == null) {
						return false;
					}
					Point mapPoint = (Point) point.getGeometry();
					// Only a press near the grabbed handle starts a drag: with the handle at pixel
					// (100,100) and the press at (120,110) the distance is about 22.4, under 30,
					// so the node moves. Only panning is locked here; zoom stays allowed.
					if (Pixel.distance(locationPixel, mapView.toMapPixel(mapPoint)) < minTouchDistance) {
						state = STATE_MOVE_NODE;
						mapView.setAllowMoved(false);
						return false;
					}
				}
				// Reached when the press misses the handle or the lists are not ready, so a
				// following tap inserts a node.
				state = STATE_ADD_NODE;
			}
		}
		return false;
	}

	@Override
	public boolean onSinglePointerMove(MotionEvent event) {
		// Only a node drag or a whole-feature move needs the pointer position; onDraw reads
		// mouseMovePx for the preview.
		if (state == STATE_MOVE_NODE || mode == MODE_MOVE) {
			float x = event.getX(0);
			float y = event.getY(0);
			mouseMovePx = new Pixel(x, y);
			invalidate();
		}
		return false;
	}

	@Override
	public boolean onSingleTap(MotionEvent event) {

		// Select mode runs the hit test and refreshes; node mode with STATE_ADD_NODE turns the tap
		// into a map point for addDrawPoint. Every path returns false.
		if (mode == MODE_SELECT) {
			float x = event.getX(0);
			float y = event.getY(0);
			onTapSelected(new Pixel(x, y));
			mapView.refresh();

		} else if (mode == MODE_EDIT_NODE) {
			if (state == STATE_ADD_NODE) {
				// 判断当前是否是编辑状态
				if (editGraphic == null) {
					return false;
				}
				// 判断有没有选择要素
				if (selectedGraphic == null) {
					return false;
				}
				float x = event.getX(0);
				float y = event.getY(0);
				Pixel px = new Pixel(x, y);
				addDrawPoint(mapView.toMapPoint(px));
				mapView.refresh();
			}
		}
		return false;
	}

	@Override
	public boolean onSinglePointerUp(MotionEvent event) {
		// Converts both pixels to map points before subtracting, so the offset is in map units at
		// any scale: down at (500,200) and up at (520,190) gives dx = 20 and dy = -10.
		if (mode == MODE_MOVE && mouseMovePx != null && selectedGraphic != null) {
			Point dMapPoint = mapView.toMapPoint(mouseDownPx);
			Point kMapPoint = mapView.toMapPoint(mouseMovePx);
			double dx = kMapPoint.getX() - dMapPoint.getX();
			double dy = kMapPoint.getY() - dMapPoint.getY();
			// Works on a clone so editGraphic keeps its current geometry until MoveCommand applies
			// the moved one.
			Geometry geometry = editGraphic.getGeometry().clone();
			geometry.move(dx, dy);
			MoveCommand moveCommand = new MoveCommand(editGraphic, geometry);
			commandManager.execute(moveCommand);

			// 判断是否是文本，是的话需要重新编辑和绘制
			if (geometry.getType() == Type.ANNOTATION) {
				editPathGraphics.clear();
				List<Graphic> point = new ArrayList<Graphic>();
				Extent extent = editGraphic.getExtent();
				Point corner = new Point(extent.getLeft(), extent.getBottom());
				point.add(new Graphic(corner, editPointSymbol));

				corner = new Point(extent.getRight(), extent.getBottom());
				point.add(new Graphic(corner, editPointSymbol));

				corner = new Point(extent.getRight(), extent.getTop());
				point.add(new Graphic(corner, editPointSymbol));

				corner = new Point(extent.getLeft(), extent.getTop());
				point.add(new Graphic(corner, editPointSymbol));

				editPathGraphics.add(point);
			}

			if (mOnFeatureEditListener != null) {
				mOnFeatureEditListener.onMove(geometry);
			}
			refreshEditPoints();
			mapView.refresh();
			invalidate();
		} else if (state == STATE_MOVE_NODE && mouseMovePx != null) {
			// 放大镜进行重新处理
			if (!isMag) {
				Point p = mapView.toMapPoint(mouseMovePx);
				onSinglePointUp(p);
			}
			invalidate();
		}
		// Runs after every branch so a finished gesture never leaves map pan or zoom locked.
		mouseMovePx = null;
		mapView.setAllowMoved(true);
		mapView.setAllowScaled(true);
		return false;
	}

	/**
	 * Tap handler for node mode, also callable with a ready map point. A point feature moves to p
	 * via EditCommand unless the tap hit its handle. A line or polygon gets p inserted after the
	 * focused vertex, and editNodeIndex++ moves focus to the new vertex: focused vertex 2 of path
	 * 0 puts p at index 3 and focus becomes 3. Tapping a handle only changes focus.
	 */
	public void addDrawPoint(Point p) {
		if (mode == MODE_EDIT_NODE && state == STATE_ADD_NODE) {
			// 判断当前是否是编辑状态
			if (editGraphic == null) {
				return;
			}
			// 判断有没有选择要素
			if (selectedGraphic == null) {
				return;
			}
			Geometry geometry = editGraphic.getGeometry().clone();
			// 如果是点直接移动节点
			Pixel px = mapView.toMapPixel(p);
			if (geometry.getType() == Type.POINT) {
				// onTapSelectedNode also focuses the tapped vertex as a side effect; with &&
				// short-circuiting, onTapMinNode runs only when no vertex was hit.
				if (!onTapSelectedNode(px)) {
					EditCommand editCommand = new EditCommand(editGraphic, p,
							editPathIndex, editNodeIndex);
					commandManager.execute(editCommand);
					if (mOnFeatureEditListener != null) {
						mOnFeatureEditListener.onMoveNode(p);
					}
				}
			} else if (geometry.getType() == Type.POLYLINE) {
				if (!onTapSelectedNode(px) && !onTapMinNode(px)
						&& editPathIndex != -1 && editNodeIndex != -1) {
					Polyline polyline = (Polyline) geometry;
					polyline.insertPoint(editPathIndex, editNodeIndex + 1, p);
					// The command keeps the pre-insert index pair, which undo() restores.
					EditCommand editCommand = new EditCommand(editGraphic,
							polyline, editPathIndex, editNodeIndex);
					commandManager.execute(editCommand);
					editNodeIndex++;
					if (mOnFeatureEditListener != null) {
						mOnFeatureEditListener.onAddNode(p);
					}
				}
			} else if (geometry.getType() == Type.POLYGON) {
				if (!onTapSelectedNode(px) && !onTapMinNode(px)
						&& editPathIndex != -1 && editNodeIndex != -1) {
					Polygon polygon = (Polygon) geometry;
					polygon.insertPoint(editPathIndex, editNodeIndex + 1, p);
					EditCommand editCommand = new EditCommand(editGraphic,
							polygon, editPathIndex, editNodeIndex);
					commandManager.execute(editCommand);
					editNodeIndex++;

					if (mOnFeatureEditListener != null) {
						mOnFeatureEditListener.onAddNode(p);
					}
				}
			}
			// Any add ends a pending magnifier move, so moveDrawPoint no longer commits.
			isMag = false;
			refreshEditPoints();
			mapView.refresh();
		}
	}

	/**
	 * Commits a node drag that onSinglePointerUp deferred because the magnifier was on; does
	 * nothing unless a drag is pending.
	 */
	public void moveDrawPoint(Point p) {
		if (isMag && state == STATE_MOVE_NODE) {
			// 判断当前是否是编辑状态
			if (editGraphic == null) {
				return;
			}
			onSinglePointUp(p);
			isMag = false;
		}
	}

	/**
	 * Commits a node drag to kMapPoint. A focused vertex is replaced with setPoint and the local
	 * is nulled, so the change goes through MoveCommand; a focused midpoint inserts a new vertex
	 * after minNodeIndex and goes through EditCommand. Dragging midpoint 1 of path 0 inserts at
	 * index 2, then focus becomes path 0 vertex 2 and the midpoint pair resets to -1.
	 */
	private void onSinglePointUp(Point kMapPoint) {
		Geometry geometry = editGraphic.getGeometry().clone();
		Polyline polyline = null;
		Polygon polygon = null;
		List<ICommand> commands = new ArrayList<ICommand>();
		MoveCommand moveCommand;
		if (geometry.getType() == Type.POLYLINE) {
			polyline = (Polyline) geometry;
			if (isEditNodeSelect()) {
				polyline.setPoint(editPathIndex, editNodeIndex, kMapPoint);
				polyline = null;
			} else {
				polyline.insertPoint(minPathIndex, minNodeIndex + 1, kMapPoint);
			}
			// 共享编辑的话，要更新所有的
			if (isShareEdit) {
				long[] graphicIds = selectedGraphic.getLayer().getGraphcsIDs();
				for (int i = 0; i < graphicIds.length; ++i) {
					Graphic graphic = selectedGraphic.getLayer().get(
							graphicIds[i]);
					Polyline polyline2 = (Polyline) graphic.getGeometry()
							.clone();
					if (GraphicsUtil.isIntersect(graphic.getId(),
							moveGraphic.getId())) {
						int nPCount = polyline2.getPointCount();
						boolean isExist = false;
						for (int k = 0; k < nPCount; ++k) {
							Point point = polyline2.getPoint(k);
							if (moveGraphic.getGeometry().equals(point)) {
								polyline2.setPoint(k, kMapPoint);
								isExist = true;
							}
						}
						if (isExist) {
							moveCommand = new MoveCommand(graphic,
									polyline2);
							commands.add(moveCommand);
						}
					}
				}
			}
		} else if (geometry.getType() == Type.POLYGON) {
			polygon = (Polygon) geometry;
			if (isEditNodeSelect()) {
				polygon.setPoint(editPathIndex, editNodeIndex, kMapPoint);
				polygon = null;
			} else {
				polygon.insertPoint(minPathIndex, minNodeIndex + 1, kMapPoint);
			}
			// 共享编辑的话，要更新所有的
			if (isShareEdit) {
				long[] graphicIds = selectedGraphic.getLayer().getGraphcsIDs();
				for (int i = 0; i < graphicIds.length; ++i) {
					Graphic graphic = selectedGraphic.getLayer().get(
							graphicIds[i]);
					Polygon polygon2 = (Polygon) graphic.getGeometry().clone();
					if (GraphicsUtil.isIntersect(graphic.getId(),
							moveGraphic.getId())) {
						int nPCount = polygon2.getPointCount();
						boolean isExist = false;
						for (int k = 0; k < nPCount; ++k) {
							Point point = polygon2.getPoint(k);
							if (moveGraphic.getGeometry().equals(point)) {
								polygon2.setPoint(k, kMapPoint);
								isExist = true;
							}
						}
						if (isExist) {
							moveCommand = new MoveCommand(graphic, polygon2);
							commands.add(moveCommand);
						}
					}
				}
			}
		}
		// A non-null local means a midpoint was dragged, so a vertex was inserted rather than
		// moved.
		if (polygon != null || polyline != null) {
			MultiPath g = polygon == null ? polyline : polygon;
			EditCommand editCommand = new EditCommand(editGraphic, g,
					minPathIndex, minNodeIndex);
			commandManager.execute(editCommand);
			editPathIndex = minPathIndex;
			editNodeIndex = minNodeIndex + 1;
			minNodeIndex = -1;
			minPathIndex = -1;
		} else {
			// The MultiCommand groups the clone's move with the queued shared moves so one undo
			// reverts them all; the queued moves run only in this branch.
			moveCommand = new MoveCommand(editGraphic, geometry);
			commands.add(moveCommand);
			MultiCommand multiCommand = new MultiCommand(commands);
			commandManager.execute(multiCommand);
		}
		if (mOnFeatureEditListener != null) {
			mOnFeatureEditListener.onMoveNode(kMapPoint);
		}
		moveGraphic = null;
		refreshEditPoints();
		mapView.refresh();
		// Back to add state so the next tap inserts a node instead of continuing the drag.
		state = STATE_ADD_NODE;
	}

	/**
	 * 初始化编辑图层
	 */
	private void initEditGraphicsLayer() {
		// Created once and added to the map; deactivate removes and nulls it so the next activate
		// creates a fresh one.
		if (editGraphicsLayer == null) {
			editGraphicsLayer = new GraphicsLayer(
					"nativeKQEditLayer");
			mapView.addLayer(editGraphicsLayer);
		}
	}

	/**
	 * Unselects the previous feature (restores its symbol, empties the edit layer, notifies), then
	 * queries a square 20 pixels each side of the tap, converted to map units. If
	 * toMapDistance(20) is 5 and the tap maps to (100,50), the square spans (95,45) to (105,55).
	 * Only the first returned id is used.
	 */
	private void onTapSelected(Pixel px) {
		Point qPoint = mapView.toMapPoint(px);
		GraphicsLayer.clearAllSelection();
		long[] graphcsIDs = null;

		if (selectedGraphic != null) {
			selectedGraphic.setSymbol(preSymbol);
			editGraphicsLayer.removeAll();

			if (mOnFeatureSelectedListener != null) {
				mOnFeatureSelectedListener.unSelected(selectedGraphic);
			}
			selectedGraphic = null;
			editGraphic = null;
		}

		// 在点击位置周围的范围内查询要素
		if (selectedLayers != null) {
			double distance = mapView.toMapDistance(20.0);
			Polygon polygon = new Polygon();
			polygon.startPath(new Point(qPoint.getX() - distance, qPoint.getY()
					+ distance));
			polygon.lineTo(new Point(qPoint.getX() + distance, qPoint.getY()
					+ distance));
			polygon.lineTo(new Point(qPoint.getX() + distance, qPoint.getY()
					- distance));
			polygon.lineTo(new Point(qPoint.getX() - distance, qPoint.getY()
					- distance));
			polygon.closePath();

			// The first layer returning any id wins, so the order of selectedLayers sets the
			// priority.
			for (GraphicsLayer layer : selectedLayers) {
				graphcsIDs = layer.query(SpatialReference.RELATIONSHIP_JOINT, polygon);
				if (graphcsIDs != null && graphcsIDs.length > 0) {
					break;
				}
			}

		} else if (selectedLayer != null) {
			double distance = mapView.toMapDistance(20.0);
			Polygon polygon = new Polygon();
			polygon.startPath(new Point(qPoint.getX() - distance, qPoint.getY()
					+ distance));
			polygon.lineTo(new Point(qPoint.getX() + distance, qPoint.getY()
					+ distance));
			polygon.lineTo(new Point(qPoint.getX() + distance, qPoint.getY()
					- distance));
			polygon.lineTo(new Point(qPoint.getX() - distance, qPoint.getY()
					- distance));
			polygon.closePath();
			graphcsIDs = selectedLayer.query(SpatialReference.RELATIONSHIP_JOINT, polygon);
		} else {
			// 设置所有选择要素为选择集
			GraphicsLayer.setSelectedGraphics(qPoint);
			graphcsIDs = GraphicsLayer.getAllSelectionIDs();
		}
		// With no hit nothing stays selected, because the earlier selection was already cleared
		// above.
		if (graphcsIDs == null || graphcsIDs.length <= 0) {
			return;
		}

		// 在所有图层中查找选中的要素
		List<Layer> layers = mapView.getLayers();
		Graphic graphic = null;
		// The id is looked up in every graphics layer on the map, and the first layer holding it
		// supplies the graphic.
		for (Layer layer : layers) {
			if (layer instanceof GraphicsLayer) {
				graphic = ((GraphicsLayer) layer).get(graphcsIDs[0]);
				if (graphic != null) {
					setSelectedGraphic(graphic);
					break;
				}
			}
		}
	}

	/**
	 * Focuses the first vertex within the hit radius, in path then node order, and clears the
	 * midpoint pair; returns whether one was hit.
	 */
	private boolean onTapSelectedNode(Pixel px) {
		if (editPathGraphics == null) {
			return false;
		}
		for (int i = 0; i < editPathGraphics.size(); ++i) {
			List<Graphic> point = editPathGraphics.get(i);
			for (int j = 0; j < point.size(); ++j) {
				Graphic graphic = point.get(j);
				Point p = (Point) graphic.getGeometry();
				if (Pixel.distance(px, mapView.toMapPixel(p)) < minTouchDistance) {
					editPathIndex = i;
					editNodeIndex = j;

					minPathIndex = -1;
					minNodeIndex = -1;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Focuses the first midpoint within the hit radius and clears the vertex pair; returns whether
	 * one was hit.
	 */
	private boolean onTapMinNode(Pixel px) {
		if (minPathGraphics == null) {
			return false;
		}
		for (int i = 0; i < minPathGraphics.size(); ++i) {
			List<Graphic> point = minPathGraphics.get(i);
			for (int j = 0; j < point.size(); ++j) {
				Graphic graphic = point.get(j);
				Point p = (Point) graphic.getGeometry();
				if (Pixel.distance(px, mapView.toMapPixel(p)) < minTouchDistance) {
					minPathIndex = i;
					minNodeIndex = j;

					editPathIndex = -1;
					editNodeIndex = -1;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True exactly when a vertex, not a midpoint, has focus; it decides whether a drag moves a
	 * vertex or inserts one.
	 */
	private boolean isEditNodeSelect() {
		return (editPathIndex != -1 && editNodeIndex != -1 && minPathIndex == -1 && minNodeIndex == -1);
	}

	/**
	 * 绘制选择符号
	 */
	private void drawSelectedGraphic() {
		// Puts the clone into the edit layer with the edit symbol for its type and hides the
		// original behind a transparent symbol. For an annotation, the label symbol taken from the
		// clone is restyled to bold red text before it is reapplied.
		if (editGraphic != null) {
			Geometry geometry = editGraphic.getGeometry();
			switch (geometry.getType()) {
			case POINT:
				editGraphic.setSymbol(editFocusPointSymbol);
				editGraphicsLayer.addGraphic(editGraphic);

				selectedGraphic.setSymbol(selectedPointSymbol);
				break;
			case POLYLINE:
				editGraphic.setSymbol(editLineSymbol);
				editGraphicsLayer.addGraphic(editGraphic);

				selectedGraphic.setSymbol(selectedLineSymbol);
				break;
			case POLYGON:
				editGraphic.setSymbol(editPolygonSymbol);
				editGraphicsLayer.addGraphic(editGraphic);
				
				selectedGraphic.setSymbol(selectedPolygonSymbol);
				break;
			case ANNOTATION:
				SimpleLabelSymbol labelSymbol = (SimpleLabelSymbol) editGraphic.getSymbol();
				labelSymbol.setTextSize(labelSymbol.getTextSize());
				labelSymbol.setBold(true);
				labelSymbol.setTextBackgroundEnabled(false);
				labelSymbol.setTextBackgroundColor(Color.BLUE);
				labelSymbol.setTextColor(Color.RED);
				editGraphic.setSymbol(labelSymbol);
				editGraphicsLayer.addGraphic(editGraphic);

				selectedGraphic.setSymbol(selectedLabelSymbol);
				break;
			default:
				break;
			}
			mapView.refresh();
		}
	}

	/**
	 * 清空编辑要素的所有节点
	 */
	private void clearEditPoints() {
		// Removes every graphic in the edit layer except the one whose id equals the clone's, so
		// the clone can stay while its handles are rebuilt.
		long[] graphcsIDs = editGraphicsLayer.getGraphcsIDs();
		if (graphcsIDs != null) {
			for (long val : graphcsIDs) {
				if (editGraphic == null || val != editGraphic.getId()) {
					editGraphicsLayer.remove(val);
				}
			}
		}
	}

	/**
	 * 刷新几何节点
	 */
	private void refreshEditPoints() {
		// Must run after every geometry change: clear old handles, rebuild the lists from the
		// clone's current geometry, then add them to the layer.
		clearEditPoints();
		createEditPoints();
		drawEditPoints();
	}

	/**
	 * 根据要素几何创建编辑点
	 */
	private void createEditPoints() {
		// Replaces both handle lists on every call and leaves them empty when there is no clone.
		// The point case uses the clone itself as the only handle.
		editPathGraphics = new ArrayList<List<Graphic>>();
		minPathGraphics = new ArrayList<List<Graphic>>();
		if (editGraphic == null) {
			return;
		}
		// 获取当前几何
		Geometry geometry = editGraphic.getGeometry();
		switch (geometry.getType()) {
		case POINT:
			// 默认选择第一个点
			if (editPathIndex == -1 && editNodeIndex == -1) {
				editNodeIndex = 0;
				editPathIndex = 0;
			}
			editGraphic.setSymbol(editFocusPointSymbol);
			List<Graphic> p = new ArrayList<Graphic>();
			p.add(editGraphic);
			editPathGraphics.add(p);
			break;
		case POLYLINE:
			Polyline polyline = (Polyline) geometry;
			List<Graphic> path2 = null;
			Graphic graphic2 = null;

			for (int i = 0; i < polyline.getPathCount(); ++i) {
				Line path = polyline.getPath(i);
				path2 = new ArrayList<Graphic>();
				List<Graphic> sub2 = new ArrayList<Graphic>();
				// A path of 3 points yields 3 vertex handles and 2 midpoints, each at the center
				// of a two-point line.
				for (int j = 0; j < path.getPointCount(); ++j) {
					Point p2 = path.getPoint(j);
					graphic2 = new Graphic(p2, editPointSymbol);

					// 当前编辑点使用焦点符号
					if (i == editPathIndex && j == editNodeIndex
							&& minPathIndex == -1 && minNodeIndex == -1) {
						graphic2.setSymbol(editFocusPointSymbol);
					}
					path2.add(graphic2);
					// 添加中间点逻辑
					if (j < path.getPointCount() - 1) {
						Line line = new Line();
						line.lineTo(p2);
						line.lineTo(path.getPoint(j + 1));
						Point point = new Point(line.getCenter());
						// A center that comes out NaN is logged and gets no handle, so that path's
						// midpoint list is shorter.
						if (Double.isNaN(point.getX()) || Double.isNaN(point.getY())) {
							KQLog.d("中点算不出来");
						} else {
							Graphic minGraphic = new Graphic(point, minPointSymbol);
							sub2.add(minGraphic);
							// A midpoint shows red only when it, and no vertex, has focus.
							if (editPathIndex == -1 && editNodeIndex == -1 && i == minPathIndex && j == minNodeIndex) {
								minGraphic.setSymbol(new SimplePointSymbol(Color.RED, 22));
							}
						}
					}
				}
				editPathGraphics.add(path2);
				minPathGraphics.add(sub2);
			}
			// 默认选择最后一个点为编辑点
			if (graphic2 != null && editPathIndex == -1 && editNodeIndex == -1
					&& minPathIndex == -1 && minNodeIndex == -1) {
				graphic2.setSymbol(editFocusPointSymbol);
				editPathIndex = editPathGraphics.size() - 1;
				editNodeIndex = path2.size() - 1;
			}
			break;
		case POLYGON:
			Polygon polygon = (Polygon) geometry;
			List<Graphic> path = null;
			Graphic graphic = null;

			// 设置环中的几何
			for (int i = 0; i < polygon.getPathCount(); ++i) {
				Line ring = polygon.getPath(i);
				path = new ArrayList<Graphic>();
				List<Graphic> sub = new ArrayList<Graphic>();
				// Stops one short of the stored point count, so a ring's last stored point gets no
				// vertex handle; a ring of 5 stored points yields 4 vertex handles and 4
				// midpoints.
				for (int j = 0; j < ring.getPointCount() - 1; ++j) {
					Point point = ring.getPoint(j);
					graphic = new Graphic(point, editPointSymbol);

					// 当前编辑点使用焦点符号
					if (i == editPathIndex && j == editNodeIndex
							&& minPathIndex == -1 && minNodeIndex == -1) {
						graphic.setSymbol(editFocusPointSymbol);
					}
					path.add(graphic);
					// 添加中点点逻辑
					if (j < ring.getPointCount() - 1) {
						Line line = new Line();
						line.lineTo(point);
						line.lineTo(ring.getPoint(j + 1));
						Point point2 = new Point(line.getCenter());
						if (Double.isNaN(point2.getX()) || Double.isNaN(point2.getY())) {
							KQLog.d("中点算不出来");
						} else {
							Graphic minGraphic = new Graphic(point2, minPointSymbol);
							sub.add(minGraphic);
							if (editPathIndex == -1 && editNodeIndex == -1 && i == minPathIndex && j == minNodeIndex) {
								minGraphic.setSymbol(new SimplePointSymbol(Color.RED, 22));
							}
						}
					}
				}
				editPathGraphics.add(path);
				minPathGraphics.add(sub);
			}
			// 默认选择最后一个环的第一个点为编辑点
			if (editPathIndex == -1 && editNodeIndex == -1
					&& minPathIndex == -1 && minNodeIndex == -1) {
				editPathIndex = editPathGraphics.size() - 1;
				editNodeIndex = 0;
				path.get(0).setSymbol(editFocusPointSymbol);
			}
			break;
		case ANNOTATION:
			// An annotation gets four corner handles from its extent, counter-clockwise from the
			// bottom-left, always starting with focus at 0,0.
			if (editPathIndex == -1 && editNodeIndex == -1) {
				editNodeIndex = 0;
				editPathIndex = 0;
			}
			List<Graphic> points = new ArrayList<Graphic>();
			Extent extent = editGraphic.getExtent();
			Point corner = new Point(extent.getLeft(), extent.getBottom());
			points.add(new Graphic(corner, editPointSymbol));

			corner = new Point(extent.getRight(), extent.getBottom());
			points.add(new Graphic(corner, editPointSymbol));

			corner = new Point(extent.getRight(), extent.getTop());
			points.add(new Graphic(corner, editPointSymbol));

			corner = new Point(extent.getLeft(), extent.getTop());
			points.add(new Graphic(corner, editPointSymbol));

			editPathGraphics.add(points);
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制编辑要素、中点和节点
	 */
	private void drawEditPoints() {
		// Adds the clone, then each midpoint with a white id -1 overlay clone, then the vertex
		// handles after them.
		drawSelectedGraphic();

		for (int i = 0; i < minPathGraphics.size(); ++i) {
			List<Graphic> point = minPathGraphics.get(i);
			for (int j = 0; j < point.size(); ++j) {
				Graphic graphic = point.get(j);
				editGraphicsLayer.addGraphic(graphic);
				Graphic g = graphic.clone();
				// 在中点上叠加一个白色小圆点
				g.setId(-1);
				g.setSymbol(new SimplePointSymbol(Color.WHITE, 16, 0.9f));
				editGraphicsLayer.addGraphic(g);
			}
		}

		for (int i = 0; i < editPathGraphics.size(); ++i) {
			List<Graphic> point = editPathGraphics.get(i);
			for (int j = 0; j < point.size(); ++j) {
				Graphic graphic = point.get(j);
				editGraphicsLayer.addGraphic(graphic);
			}
		}
	}

	/**
	 * Previews a whole-feature drag shifted by dx, dy pixels, using the handles activate built: a
	 * one-handle path becomes a filled circle of radius 10, others a stroked outline closed for
	 * polygons and annotations. The local Path hides the field of the same name.
	 */
	private void drawDragGraphic(Canvas canvas, float dx, float dy) {
		paint.setColor(Color.RED);
		paint.setAlpha(178);
		Path path = new Path();
		for (int i = 0; i < editPathGraphics.size(); ++i) {
			List<Graphic> point = editPathGraphics.get(i);
			// 只有一个节点时使用圆形标记
			if (point.size() == 1) {
				paint.setStyle(Style.FILL);
				Graphic node = point.get(0);
				Point mapPoint = (Point) node.getGeometry();
				Pixel px = mapView.toMapPixel(mapPoint);
				canvas.drawCircle(px.getX() + dx, px.getY() + dy, 10, paint);
			} else {
				paint.setStyle(Style.STROKE);
				path.reset();
				for (int j = 0; j < point.size(); ++j) {
					Graphic graphic = point.get(j);
					Point mapPoint = (Point) graphic.getGeometry();
					Pixel px = mapView.toMapPixel(mapPoint);

					if (j == 0) {
						path.moveTo(px.getX() + dx, px.getY() + dy);
					} else {
						path.lineTo(px.getX() + dx, px.getY() + dy);
					}
				}
				paint.setStrokeWidth(3);
				// 面要素需要封闭
				if (editGraphic.getGeometry().getType() == Type.POLYGON
						|| editGraphic.getGeometry().getType() == Type.ANNOTATION) {
					path.close();
				}
				canvas.drawPath(path, paint);
			}
		}
	}

	/********************************************
	 **********************编辑命令部分开始**********************
	 ********************************************/
	/**
	 * 删除几何中选择节点
	 * 
	 * @return 成功与否
	 */
	public boolean deleteNode() {
		// Needs a focused vertex. A polyline path keeps at least two points, so a path of 2 or
		// fewer is refused. A polygon ring of 4 or fewer stored points is refused; a ring of 5 may
		// lose one and keep 4. Focus moves to the previous vertex, clamped at 0.
		if (editGraphic != null && editNodeIndex > -1 && editPathIndex > -1) {
			Geometry geometry = editGraphic.getGeometry().clone();
			if (geometry.getType() == Type.POINT) {
				return false;
			} else if (geometry.getType() == Type.POLYLINE) {
				Polyline polyline = (Polyline) geometry;
				if (polyline.getPath(editPathIndex).getPointCount() <= 2) {
					return false;
				}
				Point deletePoint = polyline.getPath(editPathIndex).getPoint(
						editNodeIndex);
				polyline.removePoint(editPathIndex, editNodeIndex);
				DeleteNodeCommand deleteNodeCommand = new DeleteNodeCommand(
						editGraphic, polyline);
				commandManager.execute(deleteNodeCommand);

				editNodeIndex = editNodeIndex - 1;
				if (editNodeIndex < 0) {
					editNodeIndex = 0;
				}
				refreshEditPoints();
				if (mOnFeatureEditListener != null) {
					mOnFeatureEditListener.onDeleteNode(deletePoint);
				}
			} else if (geometry.getType() == Type.POLYGON) {
				Polygon polygon = (Polygon) geometry;
				// 如果删除后节点小于4，不能删除
				if (polygon.getPath(editPathIndex).getPointCount() <= 4) {
					return false;
				}
				Point deletePoint = polygon.getPath(editPathIndex).getPoint(
						editNodeIndex);
				polygon.removePoint(editPathIndex, editNodeIndex);
				DeleteNodeCommand deleteNodeCommand = new DeleteNodeCommand(
						editGraphic, polygon);
				commandManager.execute(deleteNodeCommand);

				editNodeIndex = editNodeIndex - 1;
				if (editNodeIndex < 0) {
					editNodeIndex = 0;
				}
				refreshEditPoints();
				if (mOnFeatureEditListener != null) {
					mOnFeatureEditListener.onDeleteNode(deletePoint);
				}
			}
			mapView.refresh();
			return true;
		}
		return false;
	}

	/**
	 * 删除要素
	 */
	public void delete() {
		// The DeleteCommand receives both the original and the clone. Both are cached so undo can
		// restore them and editFinish can still return the original.
		if (selectedGraphic != null && editGraphic != null) {
			List<Graphic> graphics = new ArrayList<Graphic>();
			graphics.add(selectedGraphic);
			graphics.add(editGraphic);
			DeleteCommand deleteCommand = new DeleteCommand(graphics);
			commandManager.execute(deleteCommand);

			if (mOnFeatureEditListener != null) {
				mOnFeatureEditListener.onDelete(selectedGraphic);
			}
			deleteGraphicCache = selectedGraphic;
			deleteEditGraphicCache = editGraphic;
			// 删除后直接结束编辑
			editGraphic = null;
			selectedGraphic = null;
			refreshEditPoints();
			mapView.refresh();
		}
	}

	/**
	 * 结束当前要素编辑
	 * 
	 * @param isSave
	 *            是否保存修改
	 * @return 结束编辑的要素，没有选择要素时返回空
	 */
	public Graphic editFinish(boolean isSave) {
		// Saving copies the clone's geometry onto the original; discarding undoes every command.
		// Then the original's symbol is restored, handles and indices reset, the selection cleared
		// and the history emptied. Returns the original, or null when none was selected.
		Graphic graphic = null;
		// 如果是删除状态，要把缓存的要素赋值给当前选择和编辑的要素
		if (deleteGraphicCache != null && deleteEditGraphicCache != null) {
			selectedGraphic = deleteGraphicCache;
		}
		if (isSave) {
			if (selectedGraphic != null && editGraphic != null) {
				if (editGraphic != null) {
					selectedGraphic.setGeometry(editGraphic.getGeometry());
				}
			}
		} else {
			// Undoes through CommandManager directly, skipping undo()'s index updates, which do
			// not matter because all indices are reset below.
			while(commandManager.getUndoCount() > 0) {
				commandManager.undo();
			}
		}
		// 恢复选择要素
		if (selectedGraphic != null) {
			selectedGraphic.setSymbol(preSymbol);
			graphic = selectedGraphic;
		}
		if (editGraphicsLayer != null) {
			editGraphicsLayer.removeAll();
		}
		if (editPathGraphics != null) {
			editPathGraphics.clear();
		}

		minNodeIndex = -1;
		minPathIndex = -1;
		editNodeIndex = -1;
		editPathIndex = -1;
		selectedGraphic = null;
		editGraphic = null;
		deleteEditGraphicCache = null;
		deleteGraphicCache = null;
		GraphicsLayer.clearAllSelection();
		if (mapView != null) {
			mapView.refresh();
		}
		// Emptied last so one feature's history never carries over to the next selection.
		commandManager.clear();
		return graphic;
	}

	/********************************************
	 **********************编辑命令部分结束**********************
	 ********************************************/

	@Override
	protected void onDraw(Canvas canvas) {
		if (mode == MODE_MOVE && mouseMovePx != null) {
			// The offset is the pixel difference between the current and the starting pointer
			// positions.
			drawDragGraphic(canvas, mouseMovePx.getX() - mouseDownPx.getX(),
					mouseMovePx.getY() - mouseDownPx.getY());
		} else if (state == STATE_MOVE_NODE && mouseMovePx != null) {
			Geometry geometry = editGraphic.getGeometry();
			Graphic graphic1 = null, graphic2 = null;
			path.reset();
			if (geometry.getType() == Type.POLYLINE) {
				if (isEditNodeSelect()) {
					List<Graphic> path2 = editPathGraphics.get(editPathIndex);
					int pre, next;
					// Neighbours wrap around, and at either end only one segment is drawn. With 4
					// vertices, dragging index 3 gives pre 2 and next 0, so one line runs from
					// vertex 2; dragging 0 gives pre 3 and next 1, so one line runs from vertex 1.
					pre = editNodeIndex == 0 ? path2.size() - 1
							: editNodeIndex - 1;
					next = editNodeIndex == path2.size() - 1 ? 0
							: editNodeIndex + 1;
					graphic1 = path2.get(pre);
					graphic2 = path2.get(next);
					Point p1 = (Point) graphic1.getGeometry();
					Point p2 = (Point) graphic2.getGeometry();

					Pixel px1 = mapView.toMapPixel(p1);
					Pixel px2 = mapView.toMapPixel(p2);

					paint.setColor(Color.RED);
					paint.setStrokeWidth(3);
					paint.setStyle(Style.STROKE);

					if (next == 0) {
						path.moveTo(px1.getX(), px1.getY());
						path.lineTo(mouseMovePx.getX(), mouseMovePx.getY());
					} else if (pre == path2.size() - 1) {
						path.moveTo(px2.getX(), px2.getY());
						path.lineTo(mouseMovePx.getX(), mouseMovePx.getY());
					} else {
						path.moveTo(px1.getX(), px1.getY());
						path.lineTo(mouseMovePx.getX(), mouseMovePx.getY());
						path.lineTo(px2.getX(), px2.getY());
					}
					canvas.drawPath(path, paint);
				} else {
					List<Graphic> path2 = editPathGraphics.get(minPathIndex);
					int pre, next;
					// Both branches give minNodeIndex, so the segment runs from vertex
					// minNodeIndex through the finger to vertex minNodeIndex + 1, clamped at the
					// last handle.
					pre = minNodeIndex == 0 ? 0 : minNodeIndex;
					next = minNodeIndex == path2.size() - 1 ? path2.size() - 1
							: minNodeIndex + 1;
					graphic1 = path2.get(pre);
					graphic2 = path2.get(next);
					Point p1 = (Point) graphic1.getGeometry();
					Point p2 = (Point) graphic2.getGeometry();
					Pixel px1 = mapView.toMapPixel(p1);
					Pixel px2 = mapView.toMapPixel(p2);
					paint.setColor(Color.RED);
					paint.setStrokeWidth(3);
					paint.setStyle(Style.STROKE);
					path.moveTo(px1.getX(), px1.getY());
					path.lineTo(mouseMovePx.getX(), mouseMovePx.getY());
					path.lineTo(px2.getX(), px2.getY());
					canvas.drawPath(path, paint);
				}
			} else if (geometry.getType() == Type.POLYGON) {
				List<Graphic> path2 = null;
				if (isEditNodeSelect()) {
					path2 = editPathGraphics.get(editPathIndex);
					int pre, next;
					// Rings are closed, so both neighbours wrap; dragging midpoint 3 of a ring
					// with 4 handles draws vertex 3 to the finger to vertex 0.
					pre = editNodeIndex == 0 ? path2.size() - 1
							: editNodeIndex - 1;
					next = editNodeIndex == path2.size() - 1 ? 0
							: editNodeIndex + 1;
					graphic1 = path2.get(pre);
					graphic2 = path2.get(next);
				} else {
					path2 = editPathGraphics.get(minPathIndex);
					int pre, next;
					pre = minNodeIndex == 0 ? 0 : minNodeIndex;
					next = minNodeIndex == path2.size() - 1 ? 0
							: minNodeIndex + 1;
					graphic1 = path2.get(pre);
					graphic2 = path2.get(next);
				}
				if (graphic1 == null || graphic2 == null) {
					return;
				}

				Point p1 = (Point) graphic1.getGeometry();
				Point p2 = (Point) graphic2.getGeometry();

				Pixel px1 = mapView.toMapPixel(p1);
				Pixel px2 = mapView.toMapPixel(p2);
				paint.setColor(Color.RED);
				paint.setAlpha(200);

				paint.setStrokeWidth(3);
				paint.setStyle(Style.STROKE);
				path.moveTo(px1.getX(), px1.getY());
				path.lineTo(mouseMovePx.getX(), mouseMovePx.getY());
				path.lineTo(px2.getX(), px2.getY());
				canvas.drawPath(path, paint);
			}
			// The marker is a red circle of radius 10 with a green circle of radius 7 drawn over
			// it.
			paint.setColor(Color.RED);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(mouseMovePx.getX(), mouseMovePx.getY(), 10, paint);

			paint.setColor(Color.GREEN);
			canvas.drawCircle(mouseMovePx.getX(), mouseMovePx.getY(), 7, paint);
		}
	}

	/**
	 * 激活控件，切换编辑模式
	 * 
	 * @param mode
	 *            编辑模式
	 */
	public void activate(int mode) {
		// Creates the edit layer if needed; until it reports initialized, the call sleeps 100 ms
		// and retries itself, blocking the calling thread. Select mode discards any edit. Move and
		// node modes take effect only with a selected feature, otherwise the mode stays as it was.
		// Double-tap zoom is turned off so taps go to editing.
		initEditGraphicsLayer();
		if (!editGraphicsLayer.isInitialized()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activate(mode);
			return;
		}
		switch (mode) {
		case MODE_SELECT:
			if (selectedGraphic != null) {
				editFinish(false);
			}
			this.mode = MODE_SELECT;
			break;
		case MODE_MOVE:
			if (selectedGraphic != null && editGraphic != null) {
				this.mode = MODE_MOVE;
				editGraphicsLayer.addGraphic(editGraphic);
				// The drag preview in onDraw outlines these handles.
				createEditPoints();
			}
			break;
		case MODE_EDIT_NODE:
			if (selectedGraphic != null && editGraphic != null) {
				this.mode = MODE_EDIT_NODE;
				drawSelectedGraphic();
				// An annotation gets no handles in node mode; only its restyled clone is shown.
				if (selectedGraphic.getGeometry().getType() != Type.ANNOTATION) {
					refreshEditPoints();
				}
			}
			break;
		default:
			break;
		}
		setEnabled(true);
		mapView.setAllowDoubleClickZoomIn(false);
		mapView.refresh();
	}

	/**
	 * 取消当前状态，清空控件内部对象 结束编辑状态，不保存任何修改
	 */
	public void deactivate() {
		// Discards unsaved changes, then removes the edit layer from the map so the next activate
		// builds a new one.
		if (selectedGraphic != null) {
			editFinish(false);
		}
		if (editGraphicsLayer != null) {
			editGraphicsLayer.removeAll();
			mapView.removeLayer(editGraphicsLayer);
			editGraphicsLayer = null;
		}
		mode = MODE_SELECT;
		setEnabled(false);
		mapView.setAllowDoubleClickZoomIn(true);
	}

	/**
	 * Reported straight from the command history, for enabling undo and redo buttons.
	 */
	public int getRedoCount() {
		return commandManager.getRedoCount();
	}

	public int getUndoCount() {
		return commandManager.getUndoCount();
	}

	/**
	 * 执行重做动作
	 */
	public void redo() {
		// After redoing, adjusts the focus to match the command: a node deletion moves focus back
		// one, a feature deletion caches and clears the pair as delete() does, an insertion
		// advances focus.
		if (commandManager.getRedoCount() > 0) {
			ICommand command = commandManager.redo();
			if (command instanceof MoveCommand
					|| command instanceof MultiCommand) {
				// 移动命令不改变节点索引
			} else if (command instanceof DeleteNodeCommand) {
				editNodeIndex = editNodeIndex - 1;
			} else if (command instanceof DeleteCommand) {
				deleteGraphicCache = selectedGraphic;
				deleteEditGraphicCache = editGraphic;
				editGraphic = null;
				selectedGraphic = null;
				editGraphicsLayer.removeAll();
			} else if (command instanceof EditCommand) {
				editNodeIndex = editNodeIndex + 1;
			}
			refreshEditPoints();
			mapView.refresh();
			invalidate();
		}
	}

	/**
	 * 执行撤销动作
	 */
	public void undo() {
		// After undoing, an insertion restores the index pair it recorded, a node deletion moves
		// focus forward one, and a feature deletion restores both graphics from the cache.
		if (commandManager.getUndoCount() > 0) {
			ICommand command = commandManager.undo();
			if (command instanceof MoveCommand
					|| command instanceof MultiCommand) {
				// 移动命令不改变节点索引
			} else if (command instanceof DeleteNodeCommand) {
				editNodeIndex = editNodeIndex + 1;
			} else if (command instanceof EditCommand) {
				EditCommand editCommand = (EditCommand) command;
				editNodeIndex = editCommand.getEditNodeIndex();
				editPathIndex = editCommand.getEditPathIndex();
			} else if (command instanceof DeleteCommand) {
				editGraphic = deleteEditGraphicCache;
				selectedGraphic = deleteGraphicCache;
				deleteEditGraphicCache = null;
				deleteGraphicCache = null;
			}
			refreshEditPoints();
			mapView.refresh();
			invalidate();
		}
	}

	/**
	 * Changes the clone's annotation text in place, with no command, so undo does not revert it
	 * and nothing is refreshed here.
	 */
	public void setAnnotationContext(String context) {
		if (editGraphic != null) {
			Geometry geometry = editGraphic.getGeometry();
			if (geometry instanceof Annotation) {
				Annotation annotation = (Annotation) geometry;
				annotation.setContext(context);
			}
		}
	}

	/********************************************
	 **********************得到和设置方法部分开始**********************
	 ********************************************/
	public Graphic getSelectedGraphic() {
		return selectedGraphic;
	}

	/**
	 * Selecting a different graphic first discards the current edit; selecting the same one again
	 * skips that. The argument must be non-null. The clone gets id -1, which clearEditPoints
	 * compares against to keep it in the edit layer.
	 */
	public void setSelectedGraphic(Graphic selectedGraphic) {
		if (this.selectedGraphic != null
				&& selectedGraphic != this.selectedGraphic) {
			editFinish(false);
		}
		long[] objs = new long[] { selectedGraphic.getId() };
		GraphicsLayer.setSelectedGraphics(objs, true);
		this.selectedGraphic = selectedGraphic;
		preSymbol = this.selectedGraphic.getSymbol();
		editGraphic = this.selectedGraphic.clone();
		editGraphic.setId(-1);
		if (mOnFeatureSelectedListener != null) {
			mOnFeatureSelectedListener.onSelected(selectedGraphic);
		}
	}

	/**
	 * The list must be non-null; its first layer also becomes selectedLayer when none is set,
	 * though onTapSelected searches the list whenever it is set.
	 */
	public void setSelectedLayers(List<GraphicsLayer> selectedLayers) {
		this.selectedLayers = selectedLayers;
		if (selectedLayer == null && selectedLayers.size() > 0) {
			setSelectedLayer(selectedLayers.get(0));
		}
	}

	public void setSelectedLayer(GraphicsLayer selectedLayer) {
		this.selectedLayer = selectedLayer;
	}

	public void setOnFeatureSelectedListener(
			OnFeatureSelectedListener onFeatureSelectedListener) {
		this.mOnFeatureSelectedListener = onFeatureSelectedListener;
	}

	public void setOnFeatureEditListener(
			OnFeatureEditListener onFeatureEditListener) {
		this.mOnFeatureEditListener = onFeatureEditListener;
	}

	/**
	 * Symbol setters take effect the next time handles or the clone are rebuilt; handles already
	 * drawn keep their old symbol.
	 */
	public void setEditPointSymbol(SimplePointSymbol editPointSymbol) {
		this.editPointSymbol = editPointSymbol;
	}

	public void setEditFocusPointSymbol(SimplePointSymbol editFocusPointSymbol) {
		this.editFocusPointSymbol = editFocusPointSymbol;
	}

	public void setEditLineSymbol(SimpleLineSymbol editLineSymbol) {
		this.editLineSymbol = editLineSymbol;
	}

	public void setEditPolygonSymbol(SimpleFillSymbol editPolygonSymbol) {
		this.editPolygonSymbol = editPolygonSymbol;
	}

	/********************************************
	 **********************得到和设置方法部分结束**********************
	 ********************************************/

	public interface OnFeatureSelectedListener {
		/**
		 * Called from setSelectedGraphic after the clone is made.
		 */
		public void onSelected(Graphic graphic);

		/**
		 * Called from onTapSelected before a new hit test replaces the selection.
		 */
		public void unSelected(Graphic graphic);
	}

	public interface OnFeatureEditListener {
		/**
		 * Receives the removed vertex after its DeleteNodeCommand has run.
		 */
		public void onDeleteNode(Point deletePoint);

		/**
		 * Receives the original graphic after its DeleteCommand has run.
		 */
		public void onDelete(Graphic deleteGraphic);

		/**
		 * Receives the moved geometry after a whole-feature move is committed.
		 */
		public void onMove(Geometry newGeometry);

		/**
		 * Receives the new position after a vertex drag, a midpoint drag or a point-feature tap.
		 */
		public void onMoveNode(Point newPoint);

		/**
		 * Receives the inserted point after a tap adds a vertex to a line or polygon.
		 */
		public void onAddNode(Point newPoint);
	}
}
