/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package com.mibetix.hms.application;

public final class LicensingException extends Exception
{
    private static final long serialVersionUID = -2352403499974735398L;

    public LicensingException(String string)
    {
        super(string);
    }
}
