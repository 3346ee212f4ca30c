package com.kq.host;

import com.kq.core.geometry.NativeVectorEditer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for NativeVectorEditer (libbaseDefine): edit transactions on the engine's graphics.
 * A graphic registered with operation 2 is deleted at once; undo puts it back in its layer with
 * its id, attributes and symbol, redo deletes it again.
 */
@Implements(NativeVectorEditer.class)
public class ShadowNativeVectorEditer {

  private static final Deque<List<Engine.GraphicRec>> DONE = new ArrayDeque<>();
  private static final Deque<List<Engine.GraphicRec>> UNDONE = new ArrayDeque<>();
  private static final Map<Long, Map<String, Object>> SYMBOLS = new java.util.HashMap<>();

  @Implementation
  protected static synchronized void registerTransaction() {
    DONE.push(new ArrayList<>());
    UNDONE.clear();
  }

  @Implementation
  protected static synchronized void registerGraphic(long graphicID, int operate) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(graphicID);
    if (g == null || operate != 2) {
      return;
    }
    if (DONE.isEmpty()) {
      registerTransaction();
    }
    DONE.peek().add(g);
    delete(g);
  }

  @Implementation
  protected static synchronized void undo() {
    if (!DONE.isEmpty()) {
      List<Engine.GraphicRec> deleted = DONE.pop();
      for (Engine.GraphicRec g : deleted) {
        Engine.GRAPHICS.put(g.id, g);
        Engine.props(g.id).putAll(SYMBOLS.getOrDefault(g.id, new java.util.HashMap<>()));
        Engine.LayerRec layer = Engine.LAYERS.get(g.layer);
        if (layer != null && !layer.graphics.contains(g.id)) {
          layer.graphics.add(g.id);
        }
      }
      UNDONE.push(deleted);
    }
  }

  @Implementation
  protected static synchronized void redo() {
    if (!UNDONE.isEmpty()) {
      List<Engine.GraphicRec> deleted = UNDONE.pop();
      deleted.forEach(ShadowNativeVectorEditer::delete);
      DONE.push(deleted);
    }
  }

  @Implementation
  protected static synchronized void clear() {
    DONE.clear();
    UNDONE.clear();
    SYMBOLS.clear();
  }

  private static void delete(Engine.GraphicRec g) {
    SYMBOLS.put(g.id, new java.util.HashMap<>(Engine.props(g.id)));
    Engine.removeGraphic(g.id);
  }
}
