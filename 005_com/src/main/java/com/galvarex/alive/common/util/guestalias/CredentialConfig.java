package com.galvarex.alive.common.util.guestalias;

import com.galvarex.alive.common.util.StringUtils;
import com.galvarex.alive.common.security.Crypt;

import java.io.Serializable;

/**
 * The credential configuration used for guest alias discovery.
 * The password is expected to be passed in encrypted; it is decrypted with
 * {@link com.vmware.vcops.security.Crypt} when retrieved.
 */
public class CredentialConfig implements Serializable {
    private static final long                              serialVersionUID = -6948030276208088502L;
    private final String                                   userName;
    /**
     * This field is intended to hold encrypted password
     */
    private final String                                   password;

    /**
     * @param userName 
     *         user name
     * @param password
     *         encrypted password
     * @throws IllegalArgumentException 
     *         for either null or empty string arguments
     */
    public CredentialConfig(String userName, String password) {
        // Uses the package's own StringUtils rather than the commons-lang one in the drs variant,
        // so what counts as empty is decided by that class.
        if (StringUtils.isEmpty(userName)) {
            throw new IllegalArgumentException("invalid userName has been provided.");
        }
        if (StringUtils.isEmpty(password)) {
            throw new IllegalArgumentException("invalid password has been provided.");
        }
        
        this.userName = userName;
        // Stored as received; the constructor does not encrypt, so callers must pass ciphertext.
        this.password = password;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Decrypts the stored password and returns it.
     * 
     * @return password in clear text
     */
    public String getPassword() {
        // Decrypts on every call and keeps no clear-text copy.
        Crypt defaultCrypt = Crypt.getDefaultCrypt();
        return defaultCrypt.decrypt(password);
    }
}
