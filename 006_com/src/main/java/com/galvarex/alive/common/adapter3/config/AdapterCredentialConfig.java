/*
 * Holds a user name and a stored password for adapter credentials; the password is kept as given
 * and is decrypted with the default Crypt on each call to getPassword.
 */
package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.security.Crypt;

import java.io.Serializable;

public class AdapterCredentialConfig implements Serializable {
    private static final long serialVersionUID = -3137844702407415485L;
    
    private final String userName;
    private final String password;
    
    public AdapterCredentialConfig(final String userName, final String password) {
        // These assertions run only when enabled with -ea, so otherwise nulls are stored without a
        // check.
        assert (userName != null);
        assert (password != null);
        
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        Crypt defaultCrypt = Crypt.getDefaultCrypt();
        return defaultCrypt.decrypt(password);
    }
}
