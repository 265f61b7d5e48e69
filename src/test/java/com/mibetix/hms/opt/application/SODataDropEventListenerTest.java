/*
 * Simulates dropping a CSV file on the SampleOptimizer main window and checks the site that
 * results. dropOf builds a drop event on the main panel's drop target whose transferable offers
 * only the Java file-list flavor and yields the single file. The test writes a ten-location,
 * one-date CSV and sets up fresh options and the main frame. It passes the event straight to the
 * application's drop listener, then waits for the loader to start a new IO thread and for that
 * thread to finish.
 */
package com.mibetix.hms.opt.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A .csv file dropped on the main window is loaded into a new site.
 */
public class SODataDropEventListenerTest {

	/** A drop of one file, as the platform delivers it to the drop target of the main panel. */
	private static DropTargetDropEvent dropOf(final File file) {
		// Reads SOApplication._mainPanel, so initializeMainFrame must have run before dropOf is
		// called.
		return new DropTargetDropEvent(SOApplication._mainPanel.getDropTarget().getDropTargetContext(), new Point(10, 10),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			@Override
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return Collections.singletonList(file);
					}
				};
			}

			// acceptDrop and dropComplete do nothing, so the listener's calls to them cannot reach
			// the real drop target context.
			@Override
			public void acceptDrop(int dropAction) {
			}

			@Override
			public void dropComplete(boolean success) {
			}
		};
	}

	@Test
	public void aDroppedCsvBecomesTheSite() throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add("Date,SiteID,EastCoordinate,NorthCoordinate,TCE");
		for (int n = 1; n <= 10; n++)
			lines.add("5/1/2020,L" + n + "," + (100 + 10 * n) + "," + (200 + (37 * n) % 50) + "," + (1 + (13 * n) % 17));
		File csv = File.createTempFile("so-drop", ".csv");
		csv.deleteOnExit();
		Files.write(csv.toPath(), lines);
		Application.APPLICATION_PARAMS = SOApplication.SO_APPLICATION_PARAMS = new SOApplicationOptions();
		SOApplication.initializeMainFrame();
		SwingUtilities.invokeAndWait(() -> Application.MAIN_FRAME.setVisible(true));
		// The current IO thread is kept so the loop below can tell when the drop has started a new
		// one.
		Thread previousLoader = Application._ioThread;

		SOApplication.DATA_DROP_EVENT_LISTENER.drop(dropOf(csv));
		long end = System.currentTimeMillis() + 120000;
		// Polls every 20 ms until the thread reference changes or two minutes pass. The join below
		// then waits for that new thread to end.
		while (Application._ioThread == previousLoader && System.currentTimeMillis() < end)
			Thread.sleep(20);
		Application._ioThread.join(120000);
		assertFalse("loading did not finish", Application._ioThread.isAlive());

		Site site = SOApplication._thisSite;
		assertEquals(10, site._numValidSamplingLocations);
		assertArrayEquals(new String[] { "TCE" }, site._enabledCOCStrings);
		assertEquals("Spatial", site._domain);
		// Loading dropped data leaves the frame with the untitled-site title.
		assertEquals("* Untitled Site *", Application.MAIN_FRAME.getTitle());
	}
}
