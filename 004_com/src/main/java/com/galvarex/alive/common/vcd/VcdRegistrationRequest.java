package com.galvarex.alive.common.vcd;

/**
 * This class represents a request to register a plugin.
 *
 */
public class VcdRegistrationRequest extends VcdCommunicationRequest {
	private static final long serialVersionUID = -8066275044475511800L;
	/**
	 * Unlike the credential fields in the base class, force and the plugin bytes can be changed
	 * after construction.
	 */
	private boolean force;
	private byte[] vropsPlugin;
	private VcdProxyRegistrationConfiguration proxyRegistrationConfiguration;

	/**
	 * Parameter order differs from the base class: plugin and force come before the credentials.
	 */
	public VcdRegistrationRequest(byte[] vropsPlugin, boolean force, String vcdUserName, String vcdPassword,
			Integer adapterInstResId, VcdProxyRegistrationConfiguration proxyRegistrationConfiguration) {
		super(vcdUserName, vcdPassword, adapterInstResId);
		// Stores the array reference without copying it, so later changes to the caller's array
		// are visible here.
		this.setVropsPlugin(vropsPlugin);
		this.force = force;
		this.proxyRegistrationConfiguration = proxyRegistrationConfiguration;
	}

	/**
	 * Whether to force the registration or not.
	 * 
	 * @return True if the registration is to be forced, false otherwise.
	 */
	public boolean isForce() {
		return force;
	}

	/**
	 * Sets whether to force the registration or not.
	 * 
	 * @param force True if the registration is to be forced, false otherwise.
	 */
	public void setForce(boolean force) {
		this.force = force;
	}

	@Override
	public VcdCommunicationRequestTypes getRequestType() {
		return VcdCommunicationRequestTypes.REGISTER;
	}

	public byte[] getVropsPlugin() {
		return vropsPlugin;
	}

	public void setVropsPlugin(byte[] vropsPlugin) {
		this.vropsPlugin = vropsPlugin;
	}

	public VcdProxyRegistrationConfiguration getProxyRegistrationConfiguration() {
		return proxyRegistrationConfiguration;
	}

}
