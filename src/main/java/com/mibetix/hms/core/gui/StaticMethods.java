package com.mibetix.hms.core.gui;

import java.util.HashMap;
import java.util.Locale;

/**
 * Small static helpers shared by the GUI and the table code.
 */
public final class StaticMethods
{
	private static final String HTML_START = "<html>";
	private static final String HTML_END = "</html>";

	private StaticMethods()
	{
	}

	/**
	 * Returns the indices the map holds for the given names, looked up in upper case, in the
	 * order of names. Names not in the map are skipped, so the result can be shorter.
	 * @param names String[]
	 * @param upperCaseIndices map from upper-cased label to index
	 * @return int[]
	 */
	public static int[] getIntersectIds(String[] names, HashMap<String, Integer> upperCaseIndices)
	{
		int[] ids = new int[names.length];
		int numFound = 0;
		for (String name : names)
		{
			Integer id = upperCaseIndices.get(name.toUpperCase());
			if (id != null)
				ids[numFound++] = id.intValue();
		}
		int[] result = new int[numFound];
		System.arraycopy(ids, 0, result, 0, numFound);
		return result;
	}

	/**
	 * Strips a leading &lt;html&gt; and a trailing &lt;/html&gt; (in any case), so the text can sit
	 * inside another html text. Inner tags stay.
	 * @param text String
	 * @return String
	 */
	public static String removeHTMLLeaderTags(String text)
	{
		String result = text.trim();
		if (result.toLowerCase(Locale.ROOT).startsWith(HTML_START))
			result = result.substring(HTML_START.length());
		if (result.toLowerCase(Locale.ROOT).endsWith(HTML_END))
			result = result.substring(0, result.length() - HTML_END.length());
		return result;
	}
}
