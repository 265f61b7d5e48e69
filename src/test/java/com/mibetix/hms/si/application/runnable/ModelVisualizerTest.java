/*
 * Loads the sparse sample, visualizes it with kriging and checks that the plume images form one
 * row per enabled COC with one image per valid date. It then switches the site to inverse distance
 * weighting the way the button does and visualizes again. The same image layout must hold, and the
 * first grid must now differ from the kriged one. Each frame is closed on the Swing event thread.
 */
package com.mibetix.hms.si.application.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeImage;
import com.mibetix.hms.core.ltmo.gui.plume.VisualizationFrame;
import com.mibetix.hms.si.application.SIApplication;
import com.mibetix.hms.si.application.SISession;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The model visualization shows one image per enabled COC and valid date, made with the chosen
 * model.
 */
public class ModelVisualizerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void krigingAndIdwGiveAnImageForEachEnabledCocAndValidDate() throws Exception {
		Site site = SISession.load(SISession.sparseSample(folder.newFile("sparse.csv")));
		VisualizationFrame kriging = SISession.visualize();
		assertImagesOfEachValidDate(site, kriging._plumeImages[0]);
		// The first kriged grid is kept so the IDW run can be compared against it.
		MutableTable krigedGrid = site._modelVisualizationData[0][0][0];
		SwingUtilities.invokeAndWait(kriging::close);

		// As the Inverse Distance Weighting button does.
		site._modelType = "Inverse Distance Weighting";
		SIApplication._mainPanel._settingsPanel._modelBuilderPanel.resetModel();
		VisualizationFrame idw = SISession.visualize();
		assertImagesOfEachValidDate(site, idw._plumeImages[0]);
		// The grid at the same position must not equal the kriged one, which shows the model
		// switch changed the output.
		assertFalse(krigedGrid.equals(site._modelVisualizationData[0][0][0]));
		SwingUtilities.invokeAndWait(idw::close);
	}

	/** TCE has 7 valid quarters and PCE 6; BENZ is excluded and gets no column. */
	private static void assertImagesOfEachValidDate(Site site, PlumeImage[][] images) {
		assertEquals(2, images.length);
		assertEquals(7, images[0].length);
		assertEquals(6, images[1].length);
		// Row i maps to site COC _enabledCOCsIntArray[i], and each image's date must exactly match
		// that COC's j-th valid date.
		for (int i = 0; i < images.length; i++)
			for (int j = 0; j < images[i].length; j++)
				assertEquals(site._validDates[site._enabledCOCsIntArray[i]][j], images[i][j].getDate(), 0);
	}
}
