package com.telbenex.main.common.websocket;

/**
 * Thread type.
 *
 * @see WebSocketListener#onThreadCreated(WebSocket, ThreadType, Thread)
 * @see WebSocketListener#onThreadStarted(WebSocket, ThreadType, Thread)
 * @see WebSocketListener#onThreadStopping(WebSocket, ThreadType, Thread)
 */
public enum ThreadType
{
    /**
     * The type for the reading thread of a WebSocket.
     */
    READING_THREAD,


    /**
     * The type for the writing thread of a WebSocket.
     */
    WRITING_THREAD,


    /**
     * The type for the thread of establishing connection to the server.
     */
    CONNECT_THREAD,


    /**
     * The type for the thread of finishing the reading thread and the
     * writing thread.
     */
    FINISH_THREAD
}
