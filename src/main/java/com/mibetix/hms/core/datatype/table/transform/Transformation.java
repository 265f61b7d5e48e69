package com.mibetix.hms.core.datatype.table.transform;

import com.mibetix.hms.core.datatype.table.MutableTable;

import java.io.Serializable;

/**
 * Transformation is an interface for objects that perform some 
 * transformation on columnar data.
 */
public interface Transformation extends Serializable {

	/**
	 * Transform the supplied <code>MutableTable</code>.
	 * @param table  The data table to be transformed.
	 */
	public abstract void transform(MutableTable table);
}
