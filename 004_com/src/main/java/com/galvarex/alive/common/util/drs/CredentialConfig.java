/*
 * Holds a user name and a stored password for serialization. It refuses empty values at
 * construction and decrypts the password only when it is read.
 */
package com.galvarex.alive.common.util.drs;

import com.vmware.vcops.security.Crypt;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class CredentialConfig
    implements Serializable
{

    private static final long serialVersionUID = -1399091285093168674L;

    private final String userName;
    private final String password;

    public CredentialConfig(String userName, String password)
    {

        // StringUtils.isEmpty rejects both null and "", but a non-empty blank value such as " "
        // still passes, and the same holds for the password check below.
        if(StringUtils.isEmpty(userName))
        {
            throw new IllegalArgumentException("invalid userName has been provided.");
        }

        if(StringUtils.isEmpty(password))
        {
            throw new IllegalArgumentException("invalid password has been provided.");
        }

        this.userName = userName;
        this.password = password;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        // Every call passes the stored value to the default Crypt's decrypt, so the constructor
        // must receive the password in the form that decrypt expects.
        Crypt defaultCrypt = Crypt.getDefaultCrypt();

        return defaultCrypt.decrypt(password);
    }
}
