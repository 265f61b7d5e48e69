package com.mibetix.hms.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Licence storage in the Windows registry, and decryption of installation codes. The Windows registry is a host this
 * machine lacks: off Windows no product id is found, and a licence can never be stored, so activation cannot
 * complete here.
 */
public final class RegistryUtilities {

	private RegistryUtilities() {
	}

	/**
	 * Decrypts an installation code.
	 * 
	 * @param encrypted
	 *            the Base64 text of the encrypted bytes
	 * @param key
	 *            the key, used with its own algorithm
	 * @return the decrypted bytes
	 * @throws GeneralSecurityException
	 *             if the text cannot be decrypted with the key
	 */
	public static byte[] decrypt(String encrypted, SecretKey key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, key);
		try {
			return cipher.doFinal(Base64.getDecoder().decode(encrypted));
		}
		catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("The installation code is not Base64 text", e);
		}
	}

	/**
	 * Reads the Windows product id with "reg query".
	 * 
	 * @return the product id, or null if there is none (always off Windows)
	 */
	public static String queryWindowsProductID() {
		if (!System.getProperty("os.name", "").startsWith("Windows"))
			return null;
		try {
			Process process = new ProcessBuilder("reg", "query", "HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion",
					"/v", "ProductId").redirectErrorStream(true).start();
			String productID = null;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(),
					Charset.defaultCharset()))) {
				// the value line reads "    ProductId    REG_SZ    <id>"
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					String[] parts = line.trim().split("\\s+");
					if (parts.length == 3 && parts[0].equals("ProductId") && parts[1].equals("REG_SZ"))
						productID = parts[2];
				}
			}
			process.waitFor();
			return productID;
		}
		catch (IOException e) {
			return null;
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * Stores the licence in the Windows registry, which this machine lacks.
	 * 
	 * @param license
	 *            the licence to store
	 * @throws RegistryException
	 *             always: there is no registry to store it in
	 */
	public static void setLicense(DemoLicense license) throws RegistryException {
		throw new RegistryException("The Windows registry is not available on this machine; the license cannot be stored");
	}
}
