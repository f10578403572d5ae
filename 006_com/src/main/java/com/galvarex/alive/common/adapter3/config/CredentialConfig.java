package com.galvarex.alive.common.adapter3.config;

import java.util.ArrayList;
import java.util.List;

/**
 * This class specifies the credential parameters on resources being collected 
 * 
 */
public class CredentialConfig extends ConfigBase {
	/**
	 * Name and key are null until set.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String credentialKey;
    private List<CredentialFieldConfig> credentialFields;
    
    /**
     * The list is created here, so addCredentialField never sees a null list.
     */
    public CredentialConfig() {
        this.credentialFields = new ArrayList<> ();
    }
    	
    public String getCredentialKey() {
		return credentialKey;
	}

	public String getName() {
		return name;
	}

    public void setCredentialKey(String credentialKey) {
		this.credentialKey = credentialKey;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Each field holds a credential key, such as 'Username' or 'Password', and its value.
	public List<CredentialFieldConfig> getCredenialFields() {
		return credentialFields;
	}
	
	public void addCredentialField(CredentialFieldConfig info) {
		credentialFields.add(info);
	}
}
