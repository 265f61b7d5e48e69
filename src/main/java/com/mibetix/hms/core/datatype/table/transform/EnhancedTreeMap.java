package com.mibetix.hms.core.datatype.table.transform;

import java.util.TreeMap;

/**
 * <code>EnhancedTreeMap</code> extends <code>java.util.TreeMap</code> with <code>Double</code> keys and values.
 */
public class EnhancedTreeMap extends TreeMap<Double,Double> {

	/**
	 * Explicit serial version; changing it stops previously serialized maps from being read back.
	 */
	private static final long serialVersionUID = -6684836832260002675L;
}
