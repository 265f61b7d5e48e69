/*
 * Holds one boolean under the object's lock, so get, set and toggle never interleave; toggle
 * re-enters that lock through get.
 */
package com.mibetix.hms.core.datatype;

/**
 * A thread-safe boolean value
 * 
 */
public class SynchronizedBoolean {
  private boolean value;

  public SynchronizedBoolean(boolean thisValue) {
    value = thisValue;
  }

  public synchronized boolean get() {
    return value;
  }

  public synchronized void set(boolean thisValue) {
    value = thisValue;
  }

  public synchronized void toggle() {
    value = !get();
  }
}
