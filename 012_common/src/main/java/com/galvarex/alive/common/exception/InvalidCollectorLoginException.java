/*
 * Same shape as the admin login case: a VcException carrying message, URL and cause, plus a user
 * name that only the constructor sets.
 */
package com.galvarex.alive.common.exception;

public class InvalidCollectorLoginException extends VcException
{
    private static final long serialVersionUID = 1L;
    private String userName;
    
    public InvalidCollectorLoginException(String message, String url, String userName, Throwable cause)
    {
        super(message, url, cause);
        this.userName = userName;
    }
    
    public String getUserName()
    {
        return userName;
    }
}
