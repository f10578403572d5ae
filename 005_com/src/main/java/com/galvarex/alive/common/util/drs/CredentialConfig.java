package com.galvarex.alive.common.util.drs;

import com.galvarex.alive.common.security.Crypt;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * A value class that stores adapter credentials.
 * 
 * <p>
 * The password is expected to be passed in already encrypted, so that it is neither kept in clear text in memory
 * nor serialized in clear text. When someone retrieves the password, it is decrypted using
 * {@link com.vmware.vcops.security.Crypt}.
 * </p>
 */
public class CredentialConfig implements Serializable {
    private static final long serialVersionUID = -1399091285093168674L;
    private final String      userName;
    // Holds the encrypted password
    private final String      password;

    /**
     * Creates an instance of {@link com.galvarex.alive.common.util.drs.CredentialConfig}.
     * 
     * @param userName
     *            adapter instance credential user-name
     * @param password
     *            adapter instance credential password, encrypted
     */
    public CredentialConfig(String userName, String password) {
        // Commons-lang isEmpty is true for null and "", so both are rejected here; a value of only
        // spaces still passes.
        if (StringUtils.isEmpty(userName)) {
            throw new IllegalArgumentException("invalid userName has been provided.");
        }

        if (StringUtils.isEmpty(password)) {
            throw new IllegalArgumentException("invalid password has been provided.");
        }

        this.userName = userName;
        // Stored as received; nothing is encrypted here, so a clear-text argument would later be
        // handed to decrypt.
        this.password = password;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Decrypt the password and return.
     * 
     * @return password in clear text
     */
    public String getPassword() {
        // Decryption runs on every call; the clear text is returned and never kept in a field.
        Crypt defaultCrypt = Crypt.getDefaultCrypt();
        return defaultCrypt.decrypt(this.password);
    }
}
