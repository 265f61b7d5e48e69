package com.mibetix.hms.core.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * ExtensionFilter.java  - is a FilenameFilter that filters for a given extension
 *  
 */
public class ExtensionFilter implements FilenameFilter {
	
	private String extension = null;
	
	/**
	 * Creates a ExtensionFilter.
	 * 
	 * @param newExtension
	 *            the type of file.
	 */
	public ExtensionFilter(String newExtension) {
		// Adds the leading dot if absent, so "csv" only matches names ending in ".csv".
		if (newExtension.startsWith(".")) {
			this.extension = newExtension;
		}
		else {
			this.extension = "." + newExtension;
		}
	}

	/**
	 * @see FilenameFilter#accept(File, String)
	 */
	public boolean accept(File dir, String name) {
		// Case-sensitive suffix match on the bare name.
		return name.endsWith(extension);
	}

}
