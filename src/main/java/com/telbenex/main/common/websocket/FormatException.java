/*
 * Package-private checked exception that carries only a message.
 */
package com.telbenex.main.common.websocket;

class FormatException extends Exception
{

    private static final long serialVersionUID = 1L;


    public FormatException(String message)
    {
        super(message);
    }
}
