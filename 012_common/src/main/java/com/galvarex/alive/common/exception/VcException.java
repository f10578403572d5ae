/*
 * Checked exception that records a URL alongside the usual message and cause.
 */
package com.galvarex.alive.common.exception;

public class VcException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to the empty string, so getUrl returns "" unless the three-argument constructor or
     * setUrl supplies a value; either of those can store null.
     */
    private String vcUrl = "";

    public String getUrl()
    {
        return vcUrl;
    }
    
    public void setUrl(String vcUrl)
    {
        this.vcUrl = vcUrl;
    }
    
    public VcException()
    {
        super();
    }

    public VcException(String message, String vcUrl, Throwable cause)
    {
        super(message, cause);
        this.vcUrl = vcUrl;
    }

    public VcException(Throwable cause)
    {
        super(cause);
    }

    public VcException(String message)
    {
        super(message);
    }
    
    public VcException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
