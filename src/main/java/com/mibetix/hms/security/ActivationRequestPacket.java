package com.mibetix.hms.security;

import java.io.Serializable;

/**
 * What the client sends to the activation server: this machine's Windows product id and the installation code.
 */
public class ActivationRequestPacket implements Serializable {

	private static final long serialVersionUID = 3904517216682935170L;

	private final String _windowsInstallationID;
	private final DemoInstallCode _demoInstallCode;

	/**
	 * @param windowsInstallationID
	 *            the Windows product id, or null if none was found
	 * @param demoInstallCode
	 *            the installation code
	 */
	public ActivationRequestPacket(String windowsInstallationID, DemoInstallCode demoInstallCode) {
		_windowsInstallationID = windowsInstallationID;
		_demoInstallCode = demoInstallCode;
	}

	/**
	 * @return the installation code
	 */
	public DemoInstallCode getDemoInstallCode() {
		return _demoInstallCode;
	}

	/**
	 * @return the Windows product id, or null if none was found
	 */
	public String getWindowsInstallationID() {
		return _windowsInstallationID;
	}
}
