/*
 * Loads a session through SISession, opens its visualization frame and works the frame's time,
 * color, label and save controls. Control values are copied into arrays inside invokeAndWait and
 * asserted afterwards on the test thread. Each test closes the frame it opened.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeImage;
import com.mibetix.hms.core.ltmo.gui.plume.VisualizationFrame;
import com.mibetix.hms.si.application.SISession;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The time and save controls of the SI model visualization.
 */
public class PlumeControlPanelsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theTimeSliderShowsEachCocsImageOfThatQuarter() throws Exception {
		Site site = SISession.load(SISession.sparseSample(folder.newFile("sparse.csv")));
		VisualizationFrame frame = SISession.visualize();
		// There is one row per slider period, holding the two cells read from row 0, columns 1 and
		// 2.
		Object[][] shown = new Object[7][2];
		SwingUtilities.invokeAndWait(() -> {
			for (int period = 0; period < 7; period++) {
				frame._timePanel._timeSlider.setValue(period);
				shown[period] = new Object[] { frame._plumeTable.getModel().getValueAt(0, 1),
						frame._plumeTable.getModel().getValueAt(0, 2) };
			}
			frame.close();
		});
		for (int period = 0; period < 7; period++) {
			// Column 1 holds an image for every period, dated with the site's date for that
			// period.
			assertEquals(site._allValidDatesArray[period], ((PlumeImage) shown[period][0]).getDate(), 0);
			// PCE's seventh quarter was excluded, so it has no image there.
			assertEquals(period < 6, shown[period][1] instanceof PlumeImage);
		}
	}

	@Test
	public void theViewerOpensWithSymbolsAndResetRestoresItsRanges() throws Exception {
		SISession.load(SISession.SAMPLE);
		VisualizationFrame frame = SISession.visualize();
		boolean[] symbols = new boolean[2];
		double[] reset = new double[2];
		SwingUtilities.invokeAndWait(() -> {
			symbols[0] = frame._labelPanel._symbolsBox.isSelected();
			symbols[1] = frame._labelPanel._drawSymbols;
			PlumeColorControlPanel colors = frame._colorPanel;
			colors._automaticBox.doClick();
			// The viewer's TCE range becomes 5 to 50.
			frame._ranges[0] = new double[] { 5, 50 };
			// the user's range for TCE (maximum, then minimum) lies wholly below the viewer's
			colors._contRanges[0][0] = 2;
			colors._contRanges[0][1] = 0;
			// Reset replaces the user's 2, 0 with the viewer's range in the same
			// maximum-then-minimum order, giving 50, 5.
			colors._resetButton.doClick();
			reset[0] = colors._contRanges[0][0];
			reset[1] = colors._contRanges[0][1];
			frame.close();
		});
		assertTrue("symbols are drawn", symbols[0] && symbols[1]);
		assertArrayEquals(new double[] { 50, 5 }, reset, 0);
	}

	@Test
	public void savingSeveralQuartersWritesAFilePerImage() throws Exception {
		SISession.load(SISession.SAMPLE);
		VisualizationFrame frame = SISession.visualize();
		File directory = folder.newFolder("images");
		frame._savePanel._saveArray[0] = true;
		// invokeLater keeps the test thread free to answer the directory chooser and then the
		// closing message.
		SwingUtilities.invokeLater(frame._savePanel::trySaveMultiple);
		SISession.answer(directory);
		SISession.answer(JOptionPane.OK_OPTION);
		SwingUtilities.invokeAndWait(frame::close);

		List<String> names = Arrays.asList(directory.list());
		assertEquals(12, names.size());
		// The file names carry the COC and the date in year-month-day form.
		assertTrue(names.toString(), names.stream().anyMatch(name -> name.endsWith("Model Visualization-TCE-2019-09-29.png")));
	}
}
