/*
 * An empty class with no fields and no methods beyond the default constructor.
 */
package com.mibetix.hms.core.datatype.parameter;

public class BooleanEnumeratedParameter {
}
