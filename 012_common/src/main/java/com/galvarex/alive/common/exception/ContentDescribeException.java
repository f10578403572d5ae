/*
 * Exception type that adds no state of its own: both constructors pass a LocalizedMsg, and
 * optionally a plain message, straight to LocalizedRuntimeException.
 */
package com.galvarex.alive.common.exception;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.common.l10n.LocalizedRuntimeException;

public class ContentDescribeException extends LocalizedRuntimeException
{
    private static final long serialVersionUID = -4797293996360551605L;

    public ContentDescribeException(LocalizedMsg localizableMessage)
    {
        super(localizableMessage);
    }

    public ContentDescribeException(String message, LocalizedMsg localizableMessage)
    {
        super(message, localizableMessage);
    }
}
