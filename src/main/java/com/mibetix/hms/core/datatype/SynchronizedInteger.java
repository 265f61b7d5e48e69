/*
 * Keeps one int whose every method is synchronized on this instance.
 */
package com.mibetix.hms.core.datatype;

/**
 * A thread-safe int value
 * 
 */
public class SynchronizedInteger {
  private int value;

  public SynchronizedInteger(int thisValue) {
    value = thisValue;
  }

  public synchronized int get() {
    return value;
  }

  public synchronized void set(int thisValue) {
    value = thisValue;
  }

  public synchronized void increment() {
    // The lock keeps two concurrent increments from losing a step.
    value++;
  }

  public synchronized void decrement() {
    value--;
  }
}
