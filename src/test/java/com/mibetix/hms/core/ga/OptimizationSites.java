package com.mibetix.hms.core.ga;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.file.input.SampleOptimizerSamplingDataFileParser;
import com.mibetix.hms.opt.application.SOApplication;
import com.mibetix.hms.opt.application.SOApplicationOptions;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Small sites for the GA and objective tests, loaded from a CSV as the SO program loads one, with
 * inverse distance weighting and no transform so that expected errors can be worked out by hand.
 */
public final class OptimizationSites {

	public static final String[] QUARTERS = { "1/15/2020", "4/15/2020", "7/15/2020", "10/15/2020" };

	/** Location n (1-based) at its own coordinates; value of COC c on date d. */
	public static double x(int n) { return 100 + 10 * n; }
	public static double y(int n) { return 200 + (37 * n) % 50; }
	public static double value(int n, int d, int c) { return 1 + (13 * n + 7 * d + 5 * c) % 17; }

	/** Locations 1..numLocations sampled on every date, numCocs COCs named C1, C2... */
	public static Site load(int numLocations, int numCocs, String... dates) throws Exception {
		return load(Application.IDW_STRING, numLocations, numCocs, dates);
	}

	/** The same, with the given model type (the transform stays off). */
	public static Site load(String modelType, int numLocations, int numCocs, String... dates) throws Exception {
		List<String> lines = new ArrayList<String>();
		String header = "Date,SiteID,EastCoordinate,NorthCoordinate";
		for (int c = 1; c <= numCocs; c++)
			header += ",C" + c;
		lines.add(header);
		for (int d = 0; d < dates.length; d++)
			for (int n = 1; n <= numLocations; n++) {
				String line = dates[d] + ",L" + n + "," + x(n) + "," + y(n);
				for (int c = 0; c < numCocs; c++)
					line += "," + value(n, d, c);
				lines.add(line);
			}
		File csv = File.createTempFile("ga-site", ".csv");
		csv.deleteOnExit();
		Files.write(csv.toPath(), lines);

		Application.APPLICATION_PARAMS = SOApplication.SO_APPLICATION_PARAMS = new SOApplicationOptions();
		SOApplication.initializeMainFrame();
		Site site = SOApplication._thisSite;
		site._modelType = modelType;
		site._transformOn = false;
		site._samplingData = new SampleOptimizerSamplingDataFileParser(csv).createTable();
		SOApplication._mainPanel._dataPanel.processData(true, Application.PROGRESS_MONITOR);
		return site;
	}

	/** The GA settings of the loaded site, seeded with its maximum-sampling plan. */
	public static EMOParameters emoParameters(int populationSize) {
		EMOParameters params = SOApplication.getEMOParameters();
		params.populationSize = populationSize;
		params.seedTable = params.getMaxSamplingIndividual();
		return params;
	}

	public static EMOUnconstrainedNsgaPopulation population(Site site, int populationSize) {
		return new EMOUnconstrainedNsgaPopulation(emoParameters(populationSize), site,
				SOApplication._errorCalculators[SOApplication.DEFAULT_ERROR_CALCULATOR_INDEX],
				SOApplication._costCalculators[SOApplication.DEFAULT_COST_CALCULATOR_INDEX]);
	}

	private OptimizationSites() {
	}
}
