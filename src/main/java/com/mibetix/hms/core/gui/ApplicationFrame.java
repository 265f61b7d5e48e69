package com.mibetix.hms.core.gui;

import com.mibetix.hms.application.Application;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A JFrame with superframe/subframe capabilities.
 */
public class ApplicationFrame extends JFrame
{
	private static final long serialVersionUID = -2428889920944727406L;

	/**
	 * Set by the sub-frame constructors, which also register this frame as the parent's sub-frame,
	 * so both links are made together.
	 */
	public ApplicationFrame _superFrame;

	public ApplicationFrame _subFrame;

	private boolean _disposed = false;

	/** Constants used by {@link #setBusyCursor} and {@link #setDefaultCursor}. */
	private final Cursor WAIT = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	
	private final Cursor DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Construct an ApplicationFrame object. If <code>addAllListeners</code> is
	 * true then the closing and iconifying listeners will be added to this frame.
	 * Else only the iconifying listeners will be added.
	 * 
	 * @param addAllListeners boolean
	 */
	public ApplicationFrame(boolean addAllListeners)
	{
		super();
		_superFrame = null;
		_subFrame = null;
		if (addAllListeners)
			addAllListeners();
		else
			addIconifyListeners();
	}

	/**
	 * Construct an ApplicationFrame object with this frame's name set to title.
	 * See {@link #ApplicationFrame(boolean)} for behaviour
	 * of addAllListeners.
	 * 
	 * @param title String
	 * @param addAllListeners boolean
	 * 
	 */
	public ApplicationFrame(final String title, final boolean addAllListeners)
	{
		this(addAllListeners);
		setTitle(title);
	}

	/**
	 * Construct an ApplicationFrame as the subFrame of superFrame.
	 * 
	 * @param superFrame ApplicationFrame
	 */
	public ApplicationFrame(final ApplicationFrame superFrame)
	{
		// this(true) adds the closing listener, so every sub-frame routes its window close through
		// close(). superFrame must not be null, since setSubFrame is called on it.
		this(true);
		_superFrame = superFrame;
		_superFrame.setSubFrame(this);
	}

	/**
	 * Construct an ApplicationFrame with the given title as the subFrame of superFrame.
	 * 
	 * @param title String
	 * @param superFrame ApplicationFrame
	 */
	public ApplicationFrame(String title, ApplicationFrame superFrame)
	{
		this(superFrame);
		setTitle(title);
	}

	/**
	 * Sets the subFrame of this frame to subFrame.
	 * 
	 * @param subFrame ApplicationFrame
	 */
	public void setSubFrame(final ApplicationFrame subFrame)
	{
		_subFrame = subFrame;
	}

	/**
	 * Removes the current subFrame of this frame. 
	 */
	public void removeSubFrame()
	{
		if (hasSubFrame())
			_subFrame = null;
	}

	/** 
	 * Checks whether this frame has a subFrame and returns true if it does. 
	 * 
	 * @return boolean
	 * */
	public boolean hasSubFrame()
	{
		if (_subFrame != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns the subFrame. 
	 * 
	 * @return ApplicationFrame
	 */
	public ApplicationFrame getSubFrame()
	{
		return _subFrame;
	}

	/**
	 * Adds default listeners/handlers to this ApplicationFrame. 
	 */
	void addAllListeners()
	{
		this
				.addWindowListener(new WindowAdapter()
				{
					// Calls the overridable close(), so a subclass can keep the window open by
					// switching to DO_NOTHING_ON_CLOSE.
					public void windowClosing(WindowEvent ev)
					{
						close();
					}
				});
		addIconifyListeners();
	}
	
	private void addIconifyListeners()
	{
		this.addWindowListener(new WindowAdapter()
		{
			public void windowIconified(WindowEvent ev)
			{
				iconifyRecursively();
			}

			public void windowDeiconified(WindowEvent ev)
			{
				deIconifyRecursively();
			}
		});
	}

	/**
	 * Enables the super frame, disposes this frame and returns focus to the
	 * super frame. Subclasses may override this close() method. 
	 */
	public void close()
	{
		// Swing applies the default close operation after the listeners run, so it is reset to
		// dispose on each close. Without this, an earlier DO_NOTHING_ON_CLOSE would keep blocking
		// the window.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The parent is enabled before this frame goes away, and it takes focus only after the
		// dispose.
		if (_superFrame != null)
			_superFrame.setEnabled(true);
		dispose();
		if (_superFrame != null)
			_superFrame.returnFocus();
	}

	/**
	 * Returns focus to this frame. This includes
	 * <ul>
	 * <li>Removing the subframe reference
	 * <li>Enabling this frame
	 * <li>Raising this frame to the front of the desktop
	 * <li>Giving keyboard focus to the UI
	 * </ul>
	 */
	public void returnFocus()
	{
		// Dropping the sub-frame link here means the parent no longer reports a sub-frame once a
		// child has closed.
		if (hasSubFrame())
			removeSubFrame();
		if (!this.isEnabled())
			this.setEnabled(true);
		// Only the root frame re-enables the application close flag; this pairs with takeFocus.
		if (_superFrame == null) // top level frame
		{
			Application._closeEnabled = true;
		}
		this.toFront();
		this.requestFocusInWindow();
	}

	/**
	 * Disables the top level frame and disables the close button. 
	 */
	public void takeFocus()
	{
		// Walks up to the root frame, then disables only that frame.
		if (_superFrame != null)
			_superFrame.takeFocus();
		else
		{
			this.setEnabled(false);
			Application._closeEnabled = false;
		}
	}

	/**
	 * Returns whether this ApplicationFrame is disposed.
	 * @return boolean
	 */
	public boolean isDisposed()
	{
		return _disposed;
	}

	/**
	 * Disposes this ApplicationFrame and marks this frame as disposed.
	 */
	public void dispose()
	{
		super.dispose();
		_disposed = true;
	}

	/**
	 * Iconifies all non iconified super frames and this frame.
	 *  
	 */
	public void iconifyRecursively()
	{
		// Parents are iconified first, from the root down. OR-ing the flag keeps the other state
		// bits, such as maximized.
		if (_superFrame != null && !_superFrame.isMinimized())
			_superFrame.iconifyRecursively();
		if (!this.isMinimized())
			this.setExtendedState(this.getExtendedState() | Frame.ICONIFIED);
	}

	/**
	 * De-iconifies all iconified super frames, the sub frame and this frame.
	 * 
	 */
	public void deIconifyRecursively()
	{
		if (_superFrame != null && _superFrame.isMinimized())
			_superFrame.deIconifyRecursively();
		if (_subFrame != null && _subFrame.isMinimized())
			_subFrame.deIconifyRecursively();
		if (this.isMinimized())
		{
			this
					.setExtendedState(this.getExtendedState()
							& ~Frame.ICONIFIED);
			this.setLocationRelativeTo(_superFrame);
		}
		// Runs whether or not the frame was minimized. With no super frame, a null argument
		// centres the frame on screen.
		this.setLocationRelativeTo(_superFrame);
		// Only the frame with no sub-frame is raised, so a frame with an open child stays behind
		// it.
		if (!this.hasSubFrame())
			this.toFront();
	}

	/**
	 * Returns true if this ApplicationFrame is minimized. Also see {@link #isDisposed}.
	 * 
	 * @see #isDisposed
	 * @return boolean
	 */
	public boolean isMinimized()
	{
		// Tests only the ICONIFIED bit; other bits such as MAXIMIZED_BOTH may be set as well.
		if ((this.getExtendedState() & ICONIFIED) != 0)
			return true;
		return false;
	}

	void setDisposed(final boolean disposed)
	{
		_disposed = disposed;
	}

	public void setDefaultCursor()
	{	
		// Off the event thread the change is queued, so the cursor changes some time after this
		// call returns.
		if (SwingUtilities.isEventDispatchThread())
		{
			setCursor(DEFAULT);
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
		
					setCursor(DEFAULT);
				}
			});
		}
	}
	
	public void setBusyCursor()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			setCursor(WAIT);
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
		
					setCursor(WAIT);
				}
			});
		}
	}
}
