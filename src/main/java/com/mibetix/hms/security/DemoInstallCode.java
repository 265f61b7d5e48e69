package com.mibetix.hms.security;

import java.io.Serializable;

/**
 * An installation code as the licence activation reads it: an encrypted, serialized object in a ".inst" file. The
 * client holds it only to send it back to the activation server inside an {@link ActivationRequestPacket}.
 */
public class DemoInstallCode implements Serializable {

	private static final long serialVersionUID = 6218347551903764421L;
}
