package com.torletro.videoaddesigner.jniproxy;

public class ClairObject {
  public boolean ownsMemory;

  public long pointer;

  public ClairObject(String c_objectFileName) {
    long newPointer = UIClairJNI.new_ClairObject(c_objectFileName);
    ownsMemory = true;
    pointer = newPointer;
  }

  /**
   * Frees the native object at most once. A repeated call finds pointer zero and does nothing.
   */
  @Override
  public void finalize() {
    synchronized (this) {
      if (pointer != 0) {
        if (ownsMemory) {
          ownsMemory = false;
          UIClairJNI.delete_ClairObject(pointer);
        }
        pointer = 0;
      }
    }
  }
}
