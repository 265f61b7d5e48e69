package com.mibetix.hms.opt.application.optimization;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.StackTraceToString;
import com.mibetix.hms.core.ga.EMOParameters;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.ltmo.gui.MOViewPanel;
import com.mibetix.hms.opt.application.SOApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Optimizer tab of SO: starts the genetic algorithm search for sampling plans on
 * Application._optimizationThread and shows every generation in its MOViewPanel as it is produced.
 * The run is stopped with the progress monitor's Cancel button or by setWantClose; it ends at the
 * latest after the generation being computed, and the last generation finished stays the site's
 * population.
 */
public class SamplingPlanOptimizerPanel extends JPanel {

	private static final long serialVersionUID = 4410329517426851096L;

	private static final String OPTIMIZATION_TITLE = "Optimization";
	private static final String START_STRING = "Start Optimization";

	private final JButton _startButton = new JButton(START_STRING, Application.DNA_ICON);
	private final JLabel _statusLabel = new JLabel(" ");
	private final JPanel _controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private MOViewPanel _moViewPanel = new MOViewPanel();

	/**
	 * Set to end the run after the generation being computed, then quit through
	 * SOApplication.unsavedChangesHandler.
	 */
	private volatile boolean _wantClose = false;
	/** True once a run stopped before its last generation, until reset. */
	private volatile boolean _aborted = false;
	/** True from Start until the run's final clean-up; guarded by this. */
	private boolean _running = false;

	public SamplingPlanOptimizerPanel() {
		super(new BorderLayout());
		_startButton.setMnemonic('T');
		_startButton.setToolTipText("<html>Search for the sampling plans with the best trade-off between error and cost.<br>"
				+ "Cancel the progress window to stop after the current generation.</html>");
		_startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startOptimization();
			}
		});
		_controlPanel.add(_startButton);
		_controlPanel.add(_statusLabel);
		add(_controlPanel, BorderLayout.NORTH);
		add(_moViewPanel, BorderLayout.CENTER);

		// A site opened from a file may already hold optimization results
		if (SOApplication._thisSite._population != null) {
			EMOUnconstrainedNsgaPopulation population = SOApplication._thisSite._population;
			_moViewPanel.updatePanel(population);
			_moViewPanel.setSelectionAndButtonsEnabled(true);
			_statusLabel.setText(generationString(population.getCurrentGeneration(), population.getMaxGenerations()));
		}
	}

	/**
	 * Asks the running optimization to stop and, once it has, to close the program through
	 * SOApplication.unsavedChangesHandler. Called by SOApplication.closeHandler while the
	 * optimization thread is alive.
	 */
	public void setWantClose(boolean wantClose) {
		boolean closeNow;
		synchronized (this) {
			_wantClose = wantClose;
			// The run may have finished its clean-up after closeHandler found the thread alive
			closeNow = wantClose && !_running;
		}
		if (closeNow) {
			new Thread(new Runnable() {
				public void run() {
					SOApplication.unsavedChangesHandler();
				}
			}, "Main Frame Close Thread").start();
		}
	}

	public boolean isInAbortedState() {
		return _aborted;
	}

	/**
	 * Clears the aborted state and replaces the results view with an empty one.
	 */
	public void reset() {
		if (SwingUtilities.isEventDispatchThread()) {
			resetEvent();
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						resetEvent();
					}
				});
			} catch (Exception e) {
			}
		}
	}

	private void resetEvent() {
		_aborted = false;
		remove(_moViewPanel);
		_moViewPanel = new MOViewPanel();
		add(_moViewPanel, BorderLayout.CENTER);
		_statusLabel.setText(" ");
		revalidate();
		repaint();
	}

	/**
	 * Start button: checks that there is data to optimize, replaces earlier results after asking, and
	 * starts the run thread.
	 */
	void startOptimization() {
		final Site site = SOApplication._thisSite;
		if (Application._optimizationThread != null && Application._optimizationThread.isAlive()) {
			return;
		}
		if (site._gaParameters == null || site._numValidSamplingLocations == 0) {
			JOptionPane.showMessageDialog(Application.MAIN_FRAME, "Load sampling data before optimizing sampling plans.",
					"No Sampling Data", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (SOApplication.hasOptimizationResults()) {
			int result = JOptionPane.showConfirmDialog(Application.MAIN_FRAME,
					"<html>Starting a new optimization replaces the current optimization results.<p>Continue?</html>",
					"Replace Optimization Results?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result != JOptionPane.YES_OPTION) {
				return;
			}
			SOApplication.resetResults();
		}
		synchronized (this) {
			_running = true;
			_wantClose = false;
		}
		_aborted = false;
		_startButton.setEnabled(false);
		final MOViewPanel moView = _moViewPanel;
		moView.setSelectionAndButtonsEnabled(false);
		SOApplication.disableMenuBar();
		Application._optimizationThread = new Thread(new Runnable() {
			public void run() {
				optimize(moView, site);
			}
		}, "Sampling Plan Optimizer Thread");
		Application._optimizationThread.start();
	}

	/**
	 * The run: generation 0, then one generation after another until the last one or a stop request.
	 * Each finished generation becomes the site's population and is shown in moView.
	 */
	private void optimize(final MOViewPanel moView, final Site site) {
		EMOUnconstrainedNsgaPopulation population = null;
		boolean stopped = false;
		Exception failure = null;
		try {
			EMOParameters emoParameters = SOApplication.getEMOParameters();
			emoParameters.seedTable = emoParameters.getMaxSamplingIndividual();
			final int maxGenerations = emoParameters.getMaxGenerations();
			// Generation 0 counts as one step, like every later generation
			final double generationInterval = SOApplication.NUM_GRADATIONS / (maxGenerations + 1);
			Application.PROGRESS_MONITOR.update(Application.MAIN_FRAME, OPTIMIZATION_TITLE, "Optimizing sampling plans",
					generationString(0, maxGenerations), 0, SOApplication.NUM_GRADATIONS);
			Application.PROGRESS_MONITOR.setMillisToDecideToPopup(0);
			Application.PROGRESS_MONITOR.setMillisToPopup(0);
			// Shows the monitor, and with it the Cancel button, before generation 0 is evaluated
			Application.PROGRESS_MONITOR.incrementProgress(0.0);

			population = new EMOUnconstrainedNsgaPopulation(emoParameters, site,
					SOApplication._errorCalculators[SOApplication.DEFAULT_ERROR_CALCULATOR_INDEX],
					SOApplication._costCalculators[SOApplication.DEFAULT_COST_CALCULATOR_INDEX]);
			showGeneration(population, moView, site, generationInterval);
			while (population.getCurrentGeneration() < population.getMaxGenerations()) {
				if (isStopRequested()) {
					stopped = true;
					break;
				}
				population = population.nextGeneration();
				showGeneration(population, moView, site, generationInterval);
			}
		} catch (Exception e) {
			// Cancelling makes the models throw InterruptedException out of the generation being computed
			if (e instanceof InterruptedException || isStopRequested()) {
				stopped = true;
			} else {
				failure = e;
			}
		} finally {
			// A stop may leave the thread interrupted, which would break the invokeAndWait calls below
			Thread.interrupted();
			// population is only the last generation finished; one cut short is never shown
			_aborted = stopped || failure != null || population == null
					|| population.getCurrentGeneration() < population.getMaxGenerations();
			Application.PROGRESS_MONITOR.closeMonitor();
			finishRun(moView);
		}
		if (failure != null && !Application._exiting) {
			JOptionPane.showMessageDialog(Application.MAIN_FRAME,
					"Optimization not successful." + StackTraceToString.convertStackTraceToString(failure, 5),
					"Optimization Error", JOptionPane.ERROR_MESSAGE);
		}
		boolean close;
		synchronized (this) {
			_running = false;
			close = _wantClose;
			_wantClose = false;
		}
		if (close) {
			SOApplication.unsavedChangesHandler();
		}
	}

	private boolean isStopRequested() {
		return _wantClose || Application.PROGRESS_MONITOR.isCancelled() || Application._exiting
				|| Thread.currentThread().isInterrupted();
	}

	private void showGeneration(final EMOUnconstrainedNsgaPopulation population, final MOViewPanel moView,
			final Site site, final double generationInterval) {
		site._oldPopulation = site._population;
		site._population = population;
		moView.updatePanel(population);
		SOApplication.changed(true);
		final String text = generationString(population.getCurrentGeneration(), population.getMaxGenerations());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_statusLabel.setText(text);
			}
		});
		Application.PROGRESS_MONITOR.setNote0(text);
		Application.PROGRESS_MONITOR.incrementProgress(generationInterval);
	}

	/**
	 * Gives the results view and the menu back to the user.
	 */
	private void finishRun(final MOViewPanel moView) {
		moView.setSelectionAndButtonsEnabled(true);
		SOApplication.enableMenuBar();
		Application.setDefaultCursor();
		final boolean aborted = _aborted;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_startButton.setEnabled(true);
				if (aborted) {
					_statusLabel.setText(_statusLabel.getText().trim().isEmpty() ? "Stopped"
							: _statusLabel.getText() + " (stopped)");
				}
			}
		});
	}

	private static String generationString(int generation, int maxGenerations) {
		return "Generation " + generation + " of " + maxGenerations;
	}
}
