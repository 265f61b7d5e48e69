package com.mibetix.hms.opt.application;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.gui.ApplicationFrame;
import com.mibetix.hms.opt.application.data.DataPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Opens a file dropped on the main window: a .csv data file is loaded into a new site and a .site
 * file is opened, each after the unsaved-changes check, as the command line and the File menu do.
 * The constructor only keeps the frame, because it runs during SOApplication's static
 * initialisation; SOMainPanel registers the listener.
 */
public final class SODataDropEventListener extends DropTargetAdapter {

	private final ApplicationFrame _frame;

	public SODataDropEventListener(ApplicationFrame frame) {
		_frame = frame;
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
		checkDrag(event);
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		checkDrag(event);
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || isBusy()) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		final List<?> files;
		try {
			files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
		} catch (Exception e) {
			event.dropComplete(false);
			return;
		}
		event.dropComplete(true);

		final File file = files.size() == 1 ? (File) files.get(0) : null;
		final String name = file == null ? "" : file.getName().toLowerCase(Locale.ROOT);
		if (!name.endsWith(".csv") && !name.endsWith(".site")) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(_frame, "Please drop a single .csv data file or .site file.",
							"File Not Loaded", JOptionPane.WARNING_MESSAGE);
				}
			});
			return;
		}

		// The handlers show modal dialogs and wait on the event thread, so they run on their own thread.
		new Thread(new Runnable() {
			public void run() {
				Thread.currentThread().setName("Dropped File Thread");
				if (name.endsWith(".site")) {
					if (Application._unsavedChanges && !SOApplication.newHandler()) {
						return;
					}
					SOApplication.openSiteFile(file);
				} else {
					// The data goes into a new site
					if (!SOApplication.newHandler()) {
						return;
					}
					DataPanel.loadDataFile(file, Application.PROGRESS_MONITOR);
				}
			}
		}).start();
	}

	private void checkDrag(DropTargetDragEvent event) {
		if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && !isBusy()) {
			event.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			event.rejectDrag();
		}
	}

	/**
	 * A new site cannot be started while data is loading or a computation is running.
	 */
	private static boolean isBusy() {
		return isAlive(Application._ioThread) || isAlive(Application._optimizationThread)
				|| isAlive(Application._computationThread) || isAlive(Application._visualizationThread);
	}

	private static boolean isAlive(Thread thread) {
		return thread != null && thread.isAlive();
	}
}
