package com.ixvivan.spine.csf;

/**
 * Overloads are chosen at compile time, so a response typed as CSFMessage goes to the general
 * send.
 */
public interface CSFSender {

    /**
     * Send a message
     * @param message - the message to be delivered
     */
    void send(CSFMessage message) throws CSFException;

    /**
     * Send a response message
     * @param message - the response message to be delivered
     */
    void send(CSFResponseMessage message) throws CSFException;
}
