package com.ixvivan.spine.csf.transport;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.channel.CSFMessageChannel;

/**
 * TransportChannel interface that enhances the MessageChannel interface.
 * <p>
 * The TransportChannel encapsulates more specific behaviour related to the 
 * underlying transport, with operations for sending messages and for 
 * receiving synchronous responses.  It is implemented by the HTTP/JMS 
 * specific channels.
 */
public interface CSFTransportChannel extends CSFMessageChannel
{
    /**
     * Sends a request synchronously.
     *
     * @param request This is the Message that we want to send synchronously
     * @throws CSFException error in channel.
     */
    public void sendSynchronous(CSFRequestMessage request)
        throws CSFException;

    /**
     * Sends a response message down to the transport channel.
     * 
     * @param msg the message to be sent down to the transport channel
     * @throws CSFException error in channel.
     */
    public void send(CSFResponseMessage msg)
        throws CSFException;

    /**
     * Allow an asynchronous request to be processed again.
     * 
     * @param rawMessage the content that was originally delivered by the
     * messaging system
     * @throws CSFException error in channel.
     */
    public void resend(Object rawMessage)
        throws CSFException;

    /**
     * Sends a message down to the transport channel.
     *
     * @param msg the message to be sent
     * @throws CSFException error in channel.
     */
    public void send(CSFMessage msg)
        throws CSFException;
    
    /**
     * Sets the parent message channel.
     *
     * @param parent the parent message channel
     */
    public void setChannel(CSFMessageChannel parent);

    /**
     * Waits for the response to the given request.
     *
     * @param request the request the response belongs to
     * @param timeout how long to wait
     * @return the received response
     * @throws CSFException error in channel.
     */
    public CSFResponseMessage receiveResponse(
        CSFRequestMessage request,
        long timeout)
        throws CSFException;
}
