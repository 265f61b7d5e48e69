package com.mibetix.hms.core.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ExtensionFileFilter.java  - is a FileFilter that filters for a given extension
 */
public class ExtensionFileFilter extends FileFilter {

	/**
	 * Matched as case-sensitive suffixes of the full path, so each entry should start with a dot.
	 */
	private String extensions[] = null;
	private String description = null;

	/**
	 * Creates an ExtensionFileFilter.
	 * 
	 * @param newExtension
	 *            the file extension, with or without a leading "."
	 */
	public ExtensionFileFilter(String newExtension) {
		extensions = new String[1];
		// Adds the leading dot if absent: "csv" becomes ".csv", described as ".csv Files".
		if (newExtension.startsWith(".")) {
			extensions[0] = newExtension;
		}
		else {
			extensions[0] = "." + newExtension;
		}
		this.description = extensions[0] + " Files";
	}
	
	/**
	 * Creates an ExtensionFileFilter.
	 * 
	 * @param newExtensions
	 *            the file extensions, each in the form ".abc"
	 */
	public ExtensionFileFilter(String[] newExtensions) {
		
		// Used as given, with no dot added, and must hold at least one entry. {".csv", ".txt"} is
		// described as ".csv, .txt".
		this.extensions = newExtensions;
		this.description = extensions[0];
		for (int i = 1; i < extensions.length; i++) {
			this.description = this.description.concat(", " + extensions[i]);
		}
	}

	/**
	 * Creates an ExtensionFileFilter.
	 * 
	 * @param newExtension
	 *            the file extension, with or without a leading "."
	 * @param newDescription
	 *            the description of the file type
	 */
	public ExtensionFileFilter(String newExtension, String newDescription) {
		this(newExtension);
		this.description = newDescription;
	}

	/**
	 * Creates an ExtensionFileFilter.
	 * 
	 * @param newExtensions
	 *            the file extensions, each in the form ".abc"
	 * @param newDescription
	 *            the description of the file type
	 */
	public ExtensionFileFilter(String[] newExtensions, String newDescription) {
		this(newExtensions);
		this.description = newDescription;
	}

	/**
	 * @see FileFilter#accept(File)
	 */
	public boolean accept(File f) {
		// Directories are always accepted so the chooser can still navigate into them.
		if (f.isDirectory()) {
			return true;
		}
		for (int i = 0; i < extensions.length; i++ ) {
			if (f.getPath().endsWith(extensions[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see FileFilter#getDescription()
	 */
	public String getDescription() {
		return this.description;
	}

}
