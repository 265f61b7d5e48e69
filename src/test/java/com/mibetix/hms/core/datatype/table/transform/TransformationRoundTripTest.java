package com.mibetix.hms.core.datatype.table.transform;

import static org.junit.Assert.assertEquals;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;

import org.junit.Test;

/**
 * Each reversible transformation maps the output column forward, and untransform maps the same
 * numbers, placed in the prediction column, back to the original values.
 */
public class TransformationRoundTripTest {

	/** An input column and the output column, fitted the way ModelVisualizer does. */
	private static MutableTable table(double[] outputs) {
		MutableTable t = new MutableTable(new Column[] { new DoubleColumn(new double[outputs.length], "East"),
				new DoubleColumn(outputs.clone(), "TCE") });
		t.setInputFeatures(new int[] { 0 });
		t.setOutputFeatures(new int[] { 1 });
		return t;
	}

	/**
	 * Copies the transformed outputs of the given rows into the prediction column, as test rows,
	 * untransforms them and checks that the original outputs come back.
	 */
	private static void assertRoundTrip(ReversibleTransformation transformation, MutableTable t, double[] outputs,
			int[] rows) {
		transformation.transform(t);
		t.toPredictionTableImpl();
		t.setTestingSet(rows);
		for (int i = 0; i < rows.length; i++)
			t.setTestPredictionDouble(t.getOutputDouble(rows[i], 0), i, 0);
		transformation.untransform(t);
		for (int i = 0; i < rows.length; i++)
			assertEquals(outputs[rows[i]], t.getTestPredictionDouble(i, 0), 1e-9);
	}

	@Test
	public void logarithmicRoundTripIncludingZero() {
		double[] outputs = { 3.5, 0, 120, 0.02 };
		MutableTable t = table(outputs);
		LogarithmicTransformation log = new LogarithmicTransformation();
		assertRoundTrip(log, t, outputs, new int[] { 0, 1, 2, 3 });
		assertEquals(Math.log(3.5), t.getOutputDouble(0, 0), 1e-12);
	}

	@Test
	public void rankingRoundTripAndInterpolatedRank() {
		double[] outputs = { 7, 1, 12, 3, 30 };
		MutableTable t = table(outputs);
		RankingTransformation ranking = new RankingTransformation(t);
		// The lowest and highest ranks come back as the smallest and largest values.
		assertRoundTrip(ranking, t, outputs, new int[] { 0, 1, 2, 3, 4 });
		assertEquals(2.0, t.getOutputDouble(0, 0), 0);

		// Rank 1.5 lies halfway between the second (3) and third (7) smallest values.
		t.setTestingSet(new int[] { 0 });
		t.setTestPredictionDouble(1.5, 0, 0);
		ranking.untransform(t);
		assertEquals(5.0, t.getTestPredictionDouble(0, 0), 1e-12);
	}

	@Test
	public void quantileRoundTripOfDistinctValues() throws Exception {
		double[] outputs = { 30, 10, 50, 20, 40 };
		MutableTable t = table(outputs);
		QuantileTransformation quantile = new QuantileTransformation(t);
		assertRoundTrip(quantile, t, outputs, new int[] { 0, 1, 2, 3, 4 });
		assertEquals(0.5, t.getOutputDouble(0, 0), 1e-12);
		assertEquals(0.0, t.getOutputDouble(1, 0), 0);
		assertEquals(0.25, t.getOutputDouble(3, 0), 1e-12);
	}
}
