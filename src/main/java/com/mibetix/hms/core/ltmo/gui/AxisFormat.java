/*
 * Formats axis labels by first trying a plain DecimalFormat and falling back to this instance's
 * scientific pattern when that text is longer than ten characters. The plain format is static, so
 * its settings are shared by every instance.
 */
package com.mibetix.hms.core.ltmo.gui;

import java.text.DecimalFormat;

public class AxisFormat extends DecimalFormat
{
	private static final long serialVersionUID = 2413182436341259097L;
	private final static DecimalFormat format = new DecimalFormat();
	public AxisFormat()
	{
		super();
		applyPattern("0.#####E0");
	}
	public String formatNumber(double number)
	{
		String currentFormat = format.format(number);
		// Limit length (may need a better way to specify this)
		if(currentFormat.length() > 10)
		{
			return this.format(number);
		}
		else
		{
			return currentFormat;
		}
	}
	/**
	 * Both overrides copy each setting onto the shared plain format as well, so both formats stay
	 * in step.
	 */
	public void setMaximumFractionDigits(int num)
	{
		super.setMaximumFractionDigits(num);
		format.setMaximumFractionDigits(num);
	}
	public void setGroupingUsed(boolean flag)
	{
		super.setGroupingUsed(flag);
		format.setGroupingUsed(flag);
	}
}
