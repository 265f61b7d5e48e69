package com.mibetix.hms.security;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Computes SHA-512 hex digests of whole files.
 */
public class SHA implements Serializable {
	
	private static final long serialVersionUID = -1347785773357763097L;

	public static String calculateSHA(File fileToBeChecksummed) throws IOException {
		String sha = "";
		// The whole file is read into one array sized from the file's length.
		byte[] buffer = new byte[(int)fileToBeChecksummed.length()];
		
		int n = 0;
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(fileToBeChecksummed));
		
		int tot = 0;
		// A single read may return fewer bytes than asked, so keep reading until the buffer is
		// full or read returns -1.
		while (tot < buffer.length && (n = is.read(buffer, tot, buffer.length - tot)) >= 0) {
		   tot += n;
		}
		
		is.close();
		
		sha = DigestUtils.sha512Hex(buffer);
		
		return sha;
	}
	
	public static String calculateSHA(String fileToBeChecksummed) throws IOException {
		return calculateSHA(new File(fileToBeChecksummed));
	}

}
