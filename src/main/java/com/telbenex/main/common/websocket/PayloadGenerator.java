package com.telbenex.main.common.websocket;

/**
 * An interface of a frame payload generator.
 */
public interface PayloadGenerator
{
    /**
     * Generate the payload of a frame.
     *
     * @return
     *         byte array that represents the payload of a frame.
     */
    byte[] generate();
}
