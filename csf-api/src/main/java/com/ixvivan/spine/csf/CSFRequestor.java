/*
 * Bound to one request message; send returns nothing, while request and getResponse yield a
 * response, each with a timeout overload.
 */
package com.ixvivan.spine.csf;

public interface CSFRequestor {
    void send() throws CSFException;

    CSFResponseMessage request() throws CSFException;

    CSFResponseMessage request(long timeout) throws CSFException;

    CSFResponseMessage getResponse() throws CSFException;

    CSFResponseMessage getResponse(long timeout) throws CSFException;

    CSFRequestMessage getRequest();
}
