/*
 * Computes the SHA-512 digest of a file's contents and returns it as a lowercase hex string. The
 * String overload wraps the path in a File and delegates, and a missing file fails with an
 * IOException when the stream is opened.
 */
package com.mibetix.hms.security;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.codec.digest.DigestUtils;

public class SHA implements Serializable {
	
	private static final long serialVersionUID = -1347785773357763097L;

	public static String calculateSHA(File fileToBeChecksummed) throws IOException {
		String sha = "";
		// The file is streamed through the digest rather than held in one array.
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(fileToBeChecksummed));
		
		try {
			sha = DigestUtils.sha512Hex(is);
		} finally {
			// Closing in finally releases the file handle even when hashing throws, and the
			// exception still reaches the caller.
			is.close();
		}
		
		return sha;
	}
	
	public static String calculateSHA(String fileToBeChecksummed) throws IOException {
		return calculateSHA(new File(fileToBeChecksummed));
	}

}
