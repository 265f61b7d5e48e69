package com.mibetix.hms.si.application;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.gui.InputPanel;
import com.mibetix.hms.core.ltmo.gui.plume.VisualizationFrame;
import com.mibetix.hms.si.application.data.DataPanel;
import com.mibetix.hms.si.application.runnable.ModelVisualizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the SI program's own classes the way SIApplication.main and its buttons do, for tests:
 * a fresh site and main window, a data file loaded through the data loader, the model visualizer,
 * and answers to the program's dialogs.
 */
public final class SISession {

	private SISession() {
	}

	/** The sampling data shipped with the program. */
	public static final File SAMPLE = new File("samples/sample.csv");

	/**
	 * Writes the sample with an empty first COC, BENZ, and a seventh quarter holding TCE at every
	 * location but PCE at five: BENZ and PCE's seventh quarter are too sparse for kriging.
	 */
	public static File sparseSample(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(SAMPLE.toPath())) {
			String[] f = line.split(",", -1);
			lines.add(f[0] + "," + f[1] + "," + f[2] + "," + f[3] + "," + (lines.isEmpty() ? "BENZ" : "") + "," + f[4] + "," + f[5]);
			if (f[0].equals("5/13/2020"))
				lines.add("8/12/2020," + f[1] + "," + f[2] + "," + f[3] + ",," + f[4] + ","
						+ (f[1].compareTo("MW-06") < 0 ? f[5] : ""));
		}
		Files.write(file.toPath(), lines);
		return file;
	}

	/**
	 * A fresh site and shown main window, as SIApplication.main sets them up (closing a
	 * visualization left open), then the file loaded.
	 */
	public static Site load(File csv) throws Exception {
		SIApplication._thisSite = new Site(Application._siteLock.facilityID.clone());
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof VisualizationFrame && window.isShowing())
					((VisualizationFrame) window).close();
			SIApplication._mainPanel = new SIMainPanel(Application.PROGRESS_MONITOR);
			Application.MAIN_FRAME.setContentPane(SIApplication._mainPanel);
			Application.MAIN_FRAME.setSize(SIApplication.MINIMUM_SCREEN_SIZE);
			Application.MAIN_FRAME.setVisible(true);
		});
		DataPanel.loadDataFile(csv, Application.PROGRESS_MONITOR);
		Application._ioThread.join(120000);
		// smaller images keep the visualizations quick
		SIApplication._thisSite._visualizationSettings._verticalSlices.setValue(60);
		return SIApplication._thisSite;
	}

	/** Runs the model visualizer as the Visualize Model button does and returns the frame it shows. */
	public static VisualizationFrame visualize() throws Exception {
		Thread visualizer = new Thread(new ModelVisualizer(Application.MAIN_FRAME));
		visualizer.start();
		visualizer.join(120000);
		SwingUtilities.invokeAndWait(() -> {
		});
		for (Window window : Window.getWindows())
			if (window instanceof VisualizationFrame && window.isShowing())
				return (VisualizationFrame) window;
		throw new AssertionError("the model visualization did not open");
	}

	/** The first component of the type in the container's tree, or null. */
	public static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component))
			return type.cast(component);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Waits for the next dialog and answers it: a file chooser approves the given file, an option
	 * pane takes the given value and its message is returned.
	 */
	public static Object answer(Object answer) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) {
					JFileChooser chooser = find(window, JFileChooser.class);
					JOptionPane pane = find(window, JOptionPane.class);
					if (chooser != null || pane != null) {
						SwingUtilities.invokeAndWait(() -> {
							if (chooser != null) {
								chooser.setSelectedFile((File) answer);
								chooser.approveSelection();
							} else
								pane.setValue(answer);
						});
						return pane == null ? null : pane.getMessage();
					}
				}
		throw new AssertionError("no dialog showed");
	}

	/**
	 * Checks the panel on the event thread with its dialogs on, as a settings frame's close does,
	 * answers the dialog it shows and returns that dialog's message; the check must refuse.
	 */
	public static Object refusal(InputPanel panel) throws Exception {
		final Exception[] thrown = new Exception[1];
		SwingUtilities.invokeLater(() -> {
			try {
				panel.checkPanel(true);
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		Object message = answer(JOptionPane.OK_OPTION);
		SwingUtilities.invokeAndWait(() -> {
		});
		if (!(thrown[0] instanceof BoundException))
			throw new AssertionError("the panel did not refuse: " + thrown[0]);
		return message;
	}
}
