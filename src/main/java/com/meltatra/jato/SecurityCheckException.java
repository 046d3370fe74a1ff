/*
 * A checked exception, with a message only, for a request that is refused access to a view bean.
 */
package com.meltatra.jato;

import com.meltatra.jato.util.WrapperException;

/**
 * Thrown by <code>ViewBean.securityCheck()</code> when the current request
 * may not access the view bean; the module servlet answers it with
 * "403 Forbidden".
 */
public class SecurityCheckException extends WrapperException
{
    public SecurityCheckException(String message)
    {
        super(message);
    }
}
