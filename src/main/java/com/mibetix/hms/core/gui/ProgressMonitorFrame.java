/*
 * Shows a small window with a message, two note lines, a progress bar and a Cancel button for a
 * long-running task. A caller opens a run with one of the two update methods. These attach the
 * window to a parent frame, reset the cancelled and closed flags, and hand label and bar setup to
 * updateHelper on the Swing event thread. The determinate form pops the window up only later, from
 * incrementProgress, once elapsed time and a projected finish time pass two thresholds; the
 * message-only form shows an indeterminate bar at once. The task polls isRunning, and
 * closeMonitor, cancel or dispose end the run.
 */
package com.mibetix.hms.core.gui;

import com.mibetix.hms.application.Application;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/** Allows a long running task to update its progress to the user. 
 */
public class ProgressMonitorFrame extends ApplicationFrame {
	private static final long serialVersionUID = -6554140003203148095L;

	//  Don't estimate the time to completion until this much progress has been made:
	private static final int MINIMUM_PROGRESS_FOR_TIME_REMAINING = 0;
	
	/**
	 * Its range is set to 0..100 in the constructor, and it is fed percentages of the _min.._max
	 * span rather than raw progress.
	 */
	final JProgressBar _progressBar = new JProgressBar(0);
	private final JPanel _contentPanel = new JPanel(new GridBagLayout());
	/**
	 * Progress units bounding the task, set by the determinate update and used to turn _progress
	 * into a percentage.
	 */
	volatile Double _min = 0.0;
	volatile Double _max = 0.0;
	
	//  Decide to pop the window up after this much time has elapsed:
	private volatile Long _millisToDecideToPopup = 500L;
	//  Pop up the window after this much time is estimated to elapsed:
	private volatile Long _millisToPopup = 2000L;
	
	//  The different notes installed in the GUI:
	final JLabel _messageLabel = new JLabel();
	final JLabel _noteLabel0 = new JLabel(" ");
	final JLabel _noteLabel1 = new JLabel(" ");

	//  The start time of the task:
	private volatile Long _startTime = 0L;
	//  The last time the display was updated:
	private volatile Long _lastUpdateTime = 0L;
	
	private final JButton _cancelButton = new JButton("Cancel");
	private final GridBagConstraints _constraints = new GridBagConstraints();
	volatile String _title = null;
	private volatile Boolean _isCancelled = false;
	/**
	 * Starts true, so isRunning reports false until an update call opens a run.
	 */
	private volatile Boolean _isClosed = true;
	
	/**
	 * Current progress in the same units as _min and _max, accumulated by incrementProgress from
	 * the caller's thread.
	 */
	public volatile Double _progress = 0.0;
	/**
	 * Highest percentage put in the title so far, so the title changes only when the percentage
	 * rises.
	 */
	volatile int _lastPercentage = 0;
	
	/**
	 * Lays out the gear icon, message, two notes and Cancel button on one GridBagLayout. It reuses
	 * a single constraints object whose fields carry over between add calls, so each block resets
	 * only what changes. Closing from the window frame is ignored, which leaves the Cancel button
	 * as the way to cancel.
	 */
	public ProgressMonitorFrame() {
		super("", true);	
		_lastUpdateTime = _startTime = System.currentTimeMillis();
		_noteLabel0.setHorizontalAlignment(SwingConstants.CENTER);
		_noteLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		
		_constraints.weightx = 1.0;
		_constraints.weighty = 0.0;
		_constraints.fill = GridBagConstraints.BOTH;
		_constraints.gridwidth = 2;
		_constraints.gridheight = 2;
		_constraints.gridx = 1;
		_constraints.gridy = 1;
		_contentPanel.add(new JLabel(Application.GEARS_ICON), _constraints);
		_constraints.gridwidth = 14;
		_constraints.gridheight = 1;
		_constraints.gridx = 0;
		_constraints.gridy = 0;
		_contentPanel.add(new JLabel(" "), _constraints);
		_constraints.gridwidth = 4;
		_constraints.gridheight = 1;
		_constraints.gridx = 10;
		_constraints.gridy = 1;
		_contentPanel.add(new JLabel(" "), _constraints);
		_messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		_constraints.gridwidth = 6;
		_constraints.gridheight = 1;
		_constraints.gridx = 4;
		_constraints.gridy = 1;
		_contentPanel.add(_messageLabel, _constraints);
		_constraints.gridy = 4;
		_contentPanel.add(_noteLabel0, _constraints);
		// Only the second note row takes vertical weight, so extra height gathers below it.
		_constraints.weighty = 1.0;
		_constraints.gridy = 5;
		_contentPanel.add(_noteLabel1, _constraints);
		_constraints.weighty = 0.0;
		_constraints.fill = GridBagConstraints.NONE;
		_constraints.gridwidth = 4;
		_constraints.gridheight = 2;
		_constraints.gridx = 5;
		_constraints.gridy = 8;
		_contentPanel.add(_cancelButton, _constraints);
		setIconImage(Application.ICON);
		setContentPane(_contentPanel);
		setSize(new Dimension(280, 140));
		setResizable(false);
		setLocationRelativeTo(_superFrame);

		
		_progressBar.setMinimum(0);
		_progressBar.setMaximum(100);
		_constraints.weightx = 1.0;
		_constraints.weighty = 0.0;
		_constraints.gridwidth = 2;
		_constraints.gridheight = 1;
		_constraints.gridx = 4;
		_constraints.gridy = 6;
		_constraints.insets = new Insets(2,0,2,0);
		_constraints.fill = GridBagConstraints.BOTH;
		_constraints.anchor = GridBagConstraints.CENTER;
		_contentPanel.add(_progressBar, _constraints);
		
		_contentPanel.validate();
		setContentPane(_contentPanel);
		
		// If the parent is already minimized when the monitor is built, the monitor is iconified
		// along with it.
		if((_superFrame != null) && _superFrame.isMinimized()){
			iconifyRecursively();
		}
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();			
			}
		});
	}
	
	/**
	 * Starts a determinate run from newMin to newMax. The parent must hold no sub-frame at all,
	 * not even this monitor, or this throws; this monitor then becomes its sub-frame. Nothing is
	 * shown yet: updateHelper only resets the bar to 0, and incrementProgress decides when to pop
	 * up.
	 */
	public void update(final ApplicationFrame newParentComponent, final String title, final String newMessage, final String newNote0, final double newMin, final double newMax){
		_title = title;
		_superFrame = newParentComponent;
		if(newParentComponent.hasSubFrame()){
			throw new RuntimeException("parent should not have a subframe");
		}
		_superFrame.setSubFrame(this);
		_startTime = System.currentTimeMillis();

		_isClosed = false;
		_isCancelled = false;
		setDisposed(false);
		// Progress restarts at the lower bound, so for min 10 and max 60 the first percentage is
		// 0.
		_progress = _min = newMin;
		_lastPercentage = 0;
		_max = newMax;
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				updateHelper(newMessage, newNote0, false);
			}
		});
	}
	
	/**
	 * Starts an indeterminate run that shows at once. Unlike the determinate form, the parent may
	 * already hold this monitor as its sub-frame, so the same monitor can be reopened on the same
	 * parent. It runs updateHelper directly when already on the event thread and otherwise queues
	 * it.
	 */
	public void update(final ApplicationFrame newParentComponent, final String title, final String newMessage){
		_title = title;
		_superFrame = newParentComponent;
		if(newParentComponent.hasSubFrame() && newParentComponent.getSubFrame() != this){
			throw new RuntimeException("parent should not have a subframe");
		}
		_superFrame.setSubFrame(this);
		_startTime = System.currentTimeMillis();

		_isClosed = false;
		_isCancelled = false;
		setDisposed(false);
		
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						updateHelper(newMessage, "", true);
					}
				});
			}
			catch(Exception e){
				//  Do nothing
			}
		}
		else{
			updateHelper(newMessage, "", true);
		}
	}
	
	/**
	 * Resets title, message and notes. It then either switches the bar to indeterminate and pops
	 * up, or switches it back to determinate at 0 and stays hidden.
	 */
	private void updateHelper(String newMessage, String newNote0, boolean indeterminate){
		if(!SwingUtilities.isEventDispatchThread()){
			throw new RuntimeException("Should only be run on EventDispatchThread");
		}
		_superFrame.takeFocus();
		setTitle(_title);
		_messageLabel.setText(newMessage);
		_messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		_noteLabel0.setText(newNote0);
		_noteLabel1.setText("");
		_messageLabel.setHorizontalAlignment(SwingConstants.CENTER);	
		
		if(indeterminate){
			if(!_progressBar.isIndeterminate()){
				_progressBar.setIndeterminate(true);
			}
			popup();
		}
		else{
			if(_progressBar.isIndeterminate()){
				_progressBar.setIndeterminate(false);
			}
			_progressBar.setValue(0);
		}								
	}
	
	/**
	 * Centres on the parent if it is visible, otherwise on the parent's own parent; if neither is
	 * visible it throws, so callers need a visible frame in that chain.
	 */
	private void popup(){
		if(!SwingUtilities.isEventDispatchThread()){
			throw new RuntimeException("Should only be run on EventDispatchThread");
		}					
		if(_superFrame.isVisible()){
			setLocationRelativeTo(_superFrame);
		}
		else if(_superFrame._superFrame.isVisible()){
			setLocationRelativeTo(_superFrame._superFrame);
		}
		else{
			throw new RuntimeException("Can't set location for this frame");
		}
		setVisible(true);
		_progressBar.repaint();
		toFront();
		requestFocusInWindow();
	}

	/**
	 * Adds increment to _progress and, at most once a second while visible, moves the bar and the
	 * time note. Nothing happens once the run is closed, cancelled or disposed, or once progress
	 * reaches _max.
	 */
	public void incrementProgress(double increment) {
		if(!isRunning()){
			return;
		}
		long currentTime;
		boolean updateFlag = false;
		_progress += increment;
		
		if(_progress < _max){
			// Example: min 0, max 200 and progress 50 give round(50/200*100) = 25.
			final int percentage = (int)Math.round((_progress - _min) / (_max - _min) * 100.0);

			currentTime = System.currentTimeMillis();
			
			if(isVisible()){
				// The bar only moves forward, and at most once per 1000 ms, to limit repaint work
				// driven from the task thread.
				if(percentage > _progressBar.getValue() && ((currentTime - _lastUpdateTime) > 1000)){
					_lastUpdateTime = currentTime;
					_progressBar.setValue(percentage);
					if(percentage > MINIMUM_PROGRESS_FOR_TIME_REMAINING){
						updateNote();
					}
					updateFlag = true;
				}
			}
			else{
				// While hidden, once _millisToDecideToPopup has passed, the total run time is
				// projected from the rate so far, and the window pops up only if that projection
				// reaches _millisToPopup.
				final long dT = (currentTime - _startTime);
				//  Wait for the user-specified number of millis before deciding anything:
				if(dT >= _millisToDecideToPopup){
					long predictedCompletionTime;
					// Example with the defaults: 600 ms elapsed at 20 of 0..100 projects
					// 600*100/20 = 3000 ms, which is at least 2000, so the window pops up; at 50
					// it projects 1200 ms and stays hidden. With no progress yet the projection
					// equals _millisToPopup, which pops up.
					if(_progress > _min){
						//  Make a prediction based on how much time has elapsed and how much progress has been made:
						predictedCompletionTime = Math.round((dT * (_max - _min)) / (_progress - _min));
					}
					else{
						//  Make the default prediction:
						predictedCompletionTime = _millisToPopup;
					}
					if(predictedCompletionTime >= _millisToPopup){
						_progressBar.setValue((int)Math.round((_progress - _min) / (_max - _min) * 100.0));
						if(percentage > MINIMUM_PROGRESS_FOR_TIME_REMAINING){
							updateNote();
						}
						updateFlag = true;
						// popup must run on the event thread, so it is queued rather than called
						// here.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								popup();				
							}
						});
					}
				}
			}
			// The title percentage is queued for the event thread and updated only when it exceeds
			// the last one shown.
			if(updateFlag && percentage > _lastPercentage){
				_lastPercentage = percentage;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setTitle(_title + " " + percentage + "%");	
					}
				});
			}
			repaint();
		}
	}
	/**
	 * Routed to cancel, so closing this way also interrupts the application's threads;
	 * closeMonitor ends a run without cancelling.
	 */
	public void close(){
		cancel();
	}
	
	/**
	 * Ends the run once: it marks the run closed so isRunning turns false, clears progress, then
	 * hides the window. When called off the event thread it waits for that thread, and failures
	 * while waiting are swallowed.
	 */
	public void closeMonitor(){
		if(!_isClosed){
			_isClosed = true;
			_progress = 0.0;
			if(!SwingUtilities.isEventDispatchThread()){
				try{
					SwingUtilities.invokeAndWait(new Runnable(){
						public void run() {
							closeHelper();				
						}
					});
				}
				catch(Exception e){
					//  Do nothing
				}
			}
			else{
				closeHelper();
			}
		}
	}
	
	/**
	 * Clears the bar and notes and gives focus back to the parent before hiding.
	 */
	void closeHelper(){
		_progressBar.setValue(0);
		_progressBar.repaint();
		setNote0("");
		setNote1("");
		_superFrame.returnFocus();
		setVisible(false);
	}
	
	/**
	 * Acts once: it sets the cancelled flag, interrupts all application threads, and closes
	 * through the superclass.
	 */
	void cancel(){
		if(!isCancelled()){
			_isCancelled = true;
			Application.interruptAllThreads();
			super.close();
		}
	}
	/**
	 * Cancels first, then disposes the window only once; the disposed flag also makes isRunning
	 * false.
	 */
	public void dispose(){
		if(!isDisposed()){
			close();
			setDisposed(true);
			super.dispose();
		}
	}
	
	public boolean isMonitorClosed(){
		return _isClosed;
	}
	
	public boolean isCancelled(){
		return _isCancelled;
	}
	
	public boolean isRunning(){
		if((isDisposed()) || (isMonitorClosed()) || (isCancelled())){
			return false;
		}
		return true;
	}
	
	/**
	 * Estimates time left from the average rate so far. Example: 30 s elapsed at 25 of 0..100
	 * gives 1200 ms per unit, so the 75 units left take 90 s, shown as "1 m : 30 s". Above 3600 s
	 * hours are added, so 3725 s shows as "1 h : 02 m : 05 s".
	 */
	private void updateNote(){
		final long millisecondsElapsed = System.currentTimeMillis() - _startTime;
		final double msPerUnitProgress = millisecondsElapsed / (_progress - _min);
		final long secondsRemaining = Math.round((_max - _progress) * msPerUnitProgress / 1000.0);
		String timeString;
		if(secondsRemaining > 3600){
			final long hours = secondsRemaining / 3600;
			final long minutes = (secondsRemaining - hours * 3600) / 60;
			final long seconds = secondsRemaining % 60;
			timeString = hours + " h : " + (minutes < 10 ? "0" : "") + minutes + " m : " + (seconds < 10 ? "0" : "") + seconds + " s";
		}
		else{
			final long minutes = secondsRemaining / 60;
			final long seconds = secondsRemaining % 60;
			timeString = minutes + " m : " + (seconds < 10 ? "0" : "") + seconds + " s";
		}
		setNote1(Math.round((_progress - _min) / (_max - _min) * 100.0) + "% complete (" + timeString + " left)");
	}
	
	/**
	 * Sets the first note on the event thread, blocking until done when called from elsewhere;
	 * interruptions and errors during the wait are ignored.
	 */
	public void setNote0(final String newNote0){
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run() {
						_noteLabel0.setText(newNote0);
						validate();
						repaint();					
					}
				});
			}
			catch(Exception e){
				//  Do nothing
			}
		}
		else{
			_noteLabel0.setText(newNote0);
			validate();
			repaint();
		}
	}
	
	/**
	 * Same pattern as setNote0, for the second note that updateNote fills with the time estimate.
	 */
	public void setNote1(final String newNote1){
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run() {
						_noteLabel1.setText(newNote1);
						validate();
						repaint();					
					}
				});
			}
			catch(Exception e){
				//  Do nothing
			}
		}
		else{
			_noteLabel1.setText(newNote1);
			validate();
			repaint();
		}
	}
	
	/**
	 * Projected run time in ms at or above which the hidden monitor pops up.
	 */
	public void setMillisToPopup(long newMillisToPopup){
		_millisToPopup = newMillisToPopup;
	}
	
	/**
	 * Elapsed time in ms before incrementProgress first considers popping up.
	 */
	public void setMillisToDecideToPopup(long newMillisToDecideToPopup){
		_millisToDecideToPopup = newMillisToDecideToPopup;
	}
	
	public String getNote1(){
		return _noteLabel1.getText();
	}
}
