package com.mibetix.hms.core.datatype;

import java.awt.Cursor;

import javax.swing.JFrame;

/**
 * BusyTracker A BusyTracker is similar to a SynchronizedInteger except that it
 * will interface with the AWT UserInterface and provide feedback to the user
 * that processing is still occurring. This is accomplished by changing the
 * cursor type to a busy icon a CURSOR_WAIT.
 * 
 */
public class BusyTracker extends SynchronizedInteger {

  private final JFrame frame;

  private final Cursor
    WAIT = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR),
    DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

  public BusyTracker(JFrame thisFrame) {
    super(0);
    frame = thisFrame;
  }

  /**
   * Increases the value by 1 and updates the frame Cursor.
   */
  public synchronized void increment() {
    super.increment();
    // The wait cursor is set whenever the count is positive.
    if (super.get() > 0) {
      frame.setCursor(WAIT);
    }

  }

  /**
   * Decreases the value by 1 and updates the frame Cursor.
   */
  public synchronized void decrement() {
    super.decrement();
    // The default cursor returns only when the count reaches exactly zero. Below zero the cursor
    // is left as it is.
    if (super.get() == 0) {
      frame.setCursor(DEFAULT);
    }

  }
}
