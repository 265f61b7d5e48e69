package com.mibetix.hms.core.gui.graph.variogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.file.input.SampleOptimizerSamplingDataFileParser;
import com.mibetix.hms.core.prediction.model.kriging.bivariate.LinearCombinationFunction;
import com.mibetix.hms.si.application.SIApplication;
import com.mibetix.hms.si.application.SIMainPanel;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The variogram window of a site loaded the way the SI program loads it shows, per COC and
 * date, the binned variogram the kriging parameters were derived from and the model curve.
 */
public class VariogramFrameTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsTheBinnedVariogramsAndModelOfEachDate() throws Exception {
		// Nine wells on a 3 x 3 grid sampled in two quarters: enough for kriging.
		StringBuilder csv = new StringBuilder("Date,SiteID,EastCoordinate,NorthCoordinate,TCE\n");
		String[] dates = { "2/15/2019", "8/20/2019" };
		for (int d = 0; d < dates.length; d++)
			for (int w = 0; w < 9; w++)
				csv.append(dates[d]).append(",MW-").append(w).append(',').append(100 * (w % 3)).append(',')
						.append(100 * (w / 3)).append(',').append(5 + w * w * (d + 1) + 3 * (w % 2)).append('\n');
		File file = folder.newFile("site.csv");
		Files.write(file.toPath(), csv.toString().getBytes("UTF-8"));

		// As SIApplication.main: the shown main frame holds the main panel.
		SwingUtilities.invokeAndWait(() -> {
			SIApplication._mainPanel = new SIMainPanel(Application.PROGRESS_MONITOR);
			Application.MAIN_FRAME.setContentPane(SIApplication._mainPanel);
			Application.MAIN_FRAME.setSize(SIApplication.MINIMUM_SCREEN_SIZE);
			Application.MAIN_FRAME.setVisible(true);
		});
		SIApplication._thisSite._samplingData = new SampleOptimizerSamplingDataFileParser(file).createTable();
		SIApplication._mainPanel._dataPanel.processData(true, Application.PROGRESS_MONITOR);
		Site site = SIApplication._thisSite;
		assertEquals("Ordinary Kriging", site._modelType);

		VariogramFrame[] frame = new VariogramFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame[0] = new VariogramFrame("Visualize variograms", site, null);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		MutableTable[][] tables = frame[0]._variogramTables;
		assertEquals(2, tables.length);

		// resetModel derived the default parameters from the largest lag and gamma over the
		// binned variograms of all dates, so the plotted ones must give them back.
		MutableTable allBins = MutableTable.concatenateByRow(new MutableTable[] { tables[0][0].clone(), tables[1][0].clone() });
		DoubleOptimizationParameter[] expected = new LinearCombinationFunction(allBins.getMinMax(0)[1],
				allBins.getMinMax(1)[1]).getParameters();
		for (int p = 0; p < expected.length; p++)
			assertEquals(expected[p].getValue(), site._bivariateFunctionParameters[0][p].getValue(), 1e-12);

		for (MutableTable[] tab : tables) {
			assertTrue(tab[0].getLabel().startsWith("TCE - "));
			assertTrue(tab[0].getNumRows() >= 2);
			// The model curve runs from lag 0 to the last lag of the date's bins.
			assertEquals(1000, tab[1].getNumRows());
			assertEquals(0, tab[1].getDouble(0, 0), 0);
			assertEquals(tab[0].getMinMax(0)[1], tab[1].getDouble(999, 0), tab[0].getMinMax(0)[1] / 500);
		}
		SwingUtilities.invokeAndWait(() -> frame[0].close());
	}
}
