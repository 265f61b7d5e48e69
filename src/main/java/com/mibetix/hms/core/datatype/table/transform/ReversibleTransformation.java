package com.mibetix.hms.core.datatype.table.transform;

import com.mibetix.hms.core.datatype.table.MutableTable;

/**
 * Interface for transformations that are usually transformations that are reversible
 * in that they can be applied to output prediction columns to
 * bring them to the same scaling as the real, original output columns. 
 *
 */
public interface ReversibleTransformation extends Transformation {

	/**
	 * Perform a detransformation (reverse operation) on prediction columns of the 
	 * supplied <code>MutableTable</code>. 
	 * @param table  The data table to be operated on.
	 */
	public abstract void untransform(MutableTable table);

}
