/*
 * VcException that also carries a user name and the set of privileges that user lacks. Both are
 * stored exactly as passed, so getMissingPrivileges returns the caller's own Set reference, which
 * may be null.
 */
package com.galvarex.alive.common.exception;

import java.util.Set;

public class UserPrivilegeException extends VcException
{
    private static final long serialVersionUID = 1L;

    private String userName;
    private Set<String> missingPrivileges;
    
    public UserPrivilegeException(String message, String vcUrl, String userName, Set<String> missingPrivileges, Throwable cause)
    {
        super(message, vcUrl, cause);
        this.userName = userName;
        this.missingPrivileges = missingPrivileges;
    }
    
    public Set<String> getMissingPrivileges()
    {
        return this.missingPrivileges;
    }
    
    public String getUserName()
    {
        return userName;
    }
}
