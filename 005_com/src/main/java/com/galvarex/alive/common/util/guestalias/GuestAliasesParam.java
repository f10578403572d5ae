/*
 * Collects credentials per resource for a guest alias request. Callers add one CredentialConfig
 * per ResourceKey with addConfig, and getCredentialConfigs returns that same HashMap.
 */
package com.galvarex.alive.common.util.guestalias;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The credential configurations per resource required for guest alias discovery.
 * 
 * @see GuestAliasesManagement
 */
public class GuestAliasesParam implements Serializable {
    private static final long                                    serialVersionUID = -8532509740818548847L;
    private final Map<ResourceKey,CredentialConfig> credentialConfigs = new HashMap<ResourceKey,CredentialConfig>();

    public GuestAliasesParam() {
    }

    public void addConfig(ResourceKey resourceKey, CredentialConfig credentialConfig) {
        // Adding again for an equal key replaces the earlier credentials.
        credentialConfigs.put(resourceKey, credentialConfig);
    }

    public Map<ResourceKey,CredentialConfig> getCredentialConfigs() {
        return this.credentialConfigs;
    }
}
