package com.mibetix.hms.security;

import java.io.Serializable;

/**
 * What the activation server answers: whether it accepted the installation code and, if it did, the licence.
 */
public class ActivationResponsePacket implements Serializable {

	private static final long serialVersionUID = -8127745396012883545L;

	private boolean _demoInstallCodeValid;
	private DemoLicense _demoLicense;

	/**
	 * @return true if the server accepted the installation code
	 */
	public boolean wasDemoInstallCodeValid() {
		return _demoInstallCodeValid;
	}

	/**
	 * @return the licence the server granted, or null if it granted none
	 */
	public DemoLicense getDemoLicense() {
		return _demoLicense;
	}
}
