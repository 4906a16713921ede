package com.telbenex.main.common.websocket;

import java.util.List;
import java.util.Map;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

/**
 * Callbacks for one WebSocket. The interface has no default methods, so an implementer must write
 * a body for every method, even one that ignores the event. Every callback may throw any
 * Exception. The per-type frame callbacks (continuation, text, binary, close, ping, pong) are
 * narrower forms of onFrame, as their see tags say. onTextMessage and onBinaryMessage carry a
 * whole message, while the frame callbacks carry single frames, and onMessageError covers a
 * message that could not be built from its frames. Failures are split by stage: onConnectError
 * while connecting, onSendError and onFrameUnsent for outgoing frames, onFrameError while reading,
 * and onMessageDecompressionError and onTextMessageError while turning payloads into messages.
 * onError and onUnexpectedError cover errors in general. handleCallbackError receives throwables
 * that came from a listener implementation itself.
 */
public interface WebSocketListener
{
    /**
     * Called after the opening handshake has succeeded.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param headers
     *         Response headers. They are in the form of a map whose keys
     *         are header names and whose values are lists of header
     *         values.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onConnected(WebSocket websocket,
                     Map<String, List<String>> headers) throws Exception;


    /**
     * Called after a WebSocket connection was closed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param serverCloseFrame
     *         The close frame which the server has sent to the client.
     *
     * @param clientCloseFrame
     *         The close frame which the client has sent to the server.
     *
     * @param closedByServer
     *         {@code true} if the closure was initiated by the server.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onDisconnected(WebSocket websocket,
                        WebSocketFrame serverCloseFrame,
                        WebSocketFrame clientCloseFrame,
                        boolean closedByServer) throws Exception;


    /**
     * Called when the state of the WebSocket has changed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param newState
     *         The new state.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onStateChanged(WebSocket websocket, WebSocketState newState)
            throws Exception;


    /**
     * Called before a handshake is sent to the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param requestLine
     *         The request line of the handshake.
     *
     * @param headers
     *         The headers of the handshake.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onSendingHandshake(WebSocket websocket,
                            String requestLine, List<String[]> headers) throws Exception;


    /**
     * Called when an error occurred during a WebSocket communication.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception which triggered the error.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onError(WebSocket websocket, WebSocketException cause)
            throws Exception;


    /**
     * An error occurred while connecting to the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception which triggered the error.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onConnectError(WebSocket websocket, WebSocketException cause)
            throws Exception;


    /**
     * Called when a frame is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A received frame.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;

    /**
     * Called when a continuation frame is received.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A received frame.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     *
     * @see #onFrame(WebSocket, WebSocketFrame)
     */
    void onContinuationFrame(WebSocket websocket,
                             WebSocketFrame frame) throws Exception;


    /**
     * Called when a text frame is received.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A received frame.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     *
     * @see #onFrame(WebSocket, WebSocketFrame)
     */
    void onTextFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a binary frame is received.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A received frame.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     *
     * @see #onFrame(WebSocket, WebSocketFrame)
     */
    void onBinaryFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a close frame is received.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A received frame.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     *
     * @see #onFrame(WebSocket, WebSocketFrame)
     */
    void onCloseFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a ping frame is received.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A received frame.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     *
     * @see #onFrame(WebSocket, WebSocketFrame)
     */
    void onPingFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a pong frame is received.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A received frame.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     *
     * @see #onFrame(WebSocket, WebSocketFrame)
     */
    void onPongFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a text message is received.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param text
     *         A received text message.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     *
     * @see #onTextFrame(WebSocket, WebSocketFrame)
     */
    void onTextMessage(WebSocket websocket, String text) throws Exception;


    /**
     * Called when a binary message is received.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param binary
     *         A received binary message.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     *
     * @see #onBinaryFrame(WebSocket, WebSocketFrame)
     */
    void onBinaryMessage(WebSocket websocket, byte[] binary)
            throws Exception;


    /**
     * An error occurred while sending a frame to the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception which triggered the error.
     *
     * @param frame
     *         A frame which the client attempted to send.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onSendError(WebSocket websocket, WebSocketException cause,
                     WebSocketFrame frame) throws Exception;


    /**
     * An error occurred while reading a frame from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception which triggered the error.
     *
     * @param frame
     *         A frame which the client was reading.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onFrameError(WebSocket websocket, WebSocketException cause,
                      WebSocketFrame frame) throws Exception;


    /**
     * Called when the decompression of per-message compressed data failed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception which detected the failure.
     *
     * @param compressed
     *         Per-message compressed data.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onMessageDecompressionError(WebSocket websocket,
                                     WebSocketException cause, byte[] compressed) throws Exception;


    /**
     * Failed to convert payload data of received data frames to a string.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception which represents the failure.
     *
     * @param data
     *         The data which could not be converted.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onTextMessageError(WebSocket websocket, WebSocketException cause,
                            byte[] data) throws Exception;


    /**
     * Failed to build a message from received data frames.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception which represents the failure.
     *
     * @param frames
     *         Data frames of the message.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onMessageError(WebSocket websocket, WebSocketException cause,
                        List<WebSocketFrame> frames) throws Exception;


    /**
     * Called before a frame is sent.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         The frame to be sent.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onSendingFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called after a frame has been sent.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         The sent frame.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onFrameSent(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * A frame was unable to be sent.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         The frame which was unable to be sent.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onFrameUnsent(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * An unexpected error was detected.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception that represents the error.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onUnexpectedError(WebSocket websocket, WebSocketException cause)
            throws Exception;


    /**
     * An uncaught exception was thrown by an implementation of the {@link
     * WebSocketListener} interface.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         A throwable.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void handleCallbackError(WebSocket websocket, Throwable cause)
            throws Exception;


    /**
     * Called when a dedicated thread is created.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param threadType
     *         Thread type.
     *
     * @param thread
     *         The created thread.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onThreadCreated(WebSocket websocket,
                         ThreadType threadType, Thread thread) throws Exception;


    /**
     * Called when a dedicated thread has started.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param threadType
     *         Thread type.
     *
     * @param thread
     *         The started thread.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onThreadStarted(WebSocket websocket,
                         ThreadType threadType, Thread thread) throws Exception;


    /**
     * Called when a dedicated thread is about to stop.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param threadType
     *         Thread type.
     *
     * @param thread
     *         The stopping thread.
     *
     * @throws Exception
     *         If an uncaught exception occurs in the implementation.
     */
    void onThreadStopping(WebSocket websocket,
                          ThreadType threadType, Thread thread) throws Exception;
}
