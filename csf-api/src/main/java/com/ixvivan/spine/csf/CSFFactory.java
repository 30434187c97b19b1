/*
 * Creates the API's working objects: senders, requestors bound to a request message,
 * notifications, and request and response messages, a response optionally built from a given
 * request.
 */
package com.ixvivan.spine.csf;

public interface CSFFactory {
    CSFSender newSender() throws CSFException;

    CSFRequestMessage newRequestMessage() throws CSFException;

    CSFResponseMessage newResponseMessage() throws CSFException;

    CSFResponseMessage newResponseMessage(CSFRequestMessage requestMessage) throws CSFException;

    CSFRequestor newRequestor(CSFRequestMessage requestMessage) throws CSFException;

    CSFNotification newNotification() throws CSFException;
}
