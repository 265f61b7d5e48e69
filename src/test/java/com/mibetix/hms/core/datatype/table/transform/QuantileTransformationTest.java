package com.mibetix.hms.core.datatype.table.transform;

import static org.junit.Assert.assertEquals;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;

import org.junit.Test;

/**
 * The quantile of tied values, as the default transform of SI gives it.
 */
public class QuantileTransformationTest {

	@Test
	public void tiedValuesSitHalfwayBetweenTheValuesBelowAndAbove() throws Exception {
		MutableTable t = new MutableTable(new Column[] { new DoubleColumn(new double[] { 5, 3, 7, 5 }, "TCE") });
		t.setOutputFeatures(new int[] { 0 });
		new QuantileTransformation(t).transform(t);

		// one value below the two 5s and one above
		assertEquals(0.5, t.getOutputDouble(0, 0), 1e-12);
		assertEquals(0.5, t.getOutputDouble(3, 0), 1e-12);
		assertEquals(0.0, t.getOutputDouble(1, 0), 0);
		assertEquals(1.0, t.getOutputDouble(2, 0), 0);
	}
}
