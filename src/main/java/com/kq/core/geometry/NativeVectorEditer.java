package com.kq.core.geometry;

/**
 * JNI调用C++编辑事务接口 <br>
 * Undo and redo of engine-side graphic edits.
 */
public final class NativeVectorEditer {

  private NativeVectorEditer() {
  }

  public static native void registerTransaction();

  /**
   * @param operate 2 删除
   */
  public static native void registerGraphic(long graphicID, int operate);

  public static native void undo();

  public static native void redo();

  public static native void clear();
}
