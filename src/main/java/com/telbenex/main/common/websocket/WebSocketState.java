package com.telbenex.main.common.websocket;

/**
 * WebSocket state.
 */
public enum WebSocketState
{
    /**
     * The initial state of a WebSocket instance.
     */
    CREATED,


    /**
     * The state used while an opening handshake is being done.
     */
    CONNECTING,


    /**
     * The state at which an opening handshake has succeeded and a
     * WebSocket connection has been established.
     */
    OPEN,


    /**
     * The state at which the closing handshake has started.
     */
    CLOSING,


    /**
     * The state at which the WebSocket connection has been closed.
     */
    CLOSED
}
