/*
 * Sends one request message over a transport and reads its reply, wrapping the request given at
 * construction. The constructor records logging context for the request. send checks that the
 * message has sources and destinations, then hands it to a transport, and request chains send with
 * getResponse. getTransportChannel resolves the transport lazily from the channel configured for
 * the request's interaction id and client id, then caches it for every later call on the same
 * instance.
 */
package com.ixvivan.spine.csf.producer;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFRequestor;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.channel.CSFMessageChannel;
import com.ixvivan.spine.csf.channel.CSFMessageChannelLocator;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.transport.CSFTransportChannel;
import com.ixvivan.spine.csf.transport.CSFTransportChannelFactory;
import com.ixvivan.spine.csf.util.Constants;

public class CSFRequestorImpl implements CSFRequestor
    {
    private CSFRequestMessage request;
    /**
     * Null until the first successful getTransportChannel call; after that it is reused by send
     * and getResponse.
     */
    private CSFTransportChannel transport;
    private Logger logger = Logger.getLogger(CSFRequestorImpl.class);
    private CommonEventData ced = null;

    public CSFRequestorImpl(CSFRequestMessage request)
	{
	this.request = request;

	// Logging context is built from the request's interaction and message ids, with no parent,
	// ASID or party id, and is passed to CSFCommonLogger before any send.
	ced = new CommonEventData(request.getInteractionId(), Constants.LOGGING_NO_PARENT_GUID, request.getMessageId(), Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION, Constants.LOGGING_NO_ASID, Constants.LOGGING_NO_PARTYID);
	CSFCommonLogger.set(ced);
	}

    public void send() throws CSFException
	{
	// Empty source or destination lists are rejected before any channel lookup, so no transport is
	// resolved for such a request.
	if(request.getDestinations().isEmpty() || request.getSources().isEmpty())
	    {
	    throw new CSFException("Source or Destinations cannot be null");
	    }
	else
	    {
	    CSFCommonLogger.perfMin(logger, true);
	    this.getTransportChannel().sendSynchronous(request);
	    CSFCommonLogger.perfMin(logger, false);
	    }
	}

    public CSFResponseMessage request() throws CSFException
	{
	return request(0L);
	}

    public CSFResponseMessage request(long timeout) throws CSFException
	{
	CSFCommonLogger.perfMin(logger, true);
	send();
	CSFCommonLogger.perfMin(logger, false);

	// The reply is read only after send returns; a send failure throws before any receive.
	return this.getResponse(timeout);
	}

    public CSFResponseMessage getResponse() throws CSFException
	{
	return getTransportChannel().receiveResponse(request, 0L);
	}

    public CSFResponseMessage getResponse(long timeout) throws CSFException
	{
	return getTransportChannel().receiveResponse(request, timeout);
	}

    public CSFRequestMessage getRequest()
	{
	return request;
	}

    private CSFTransportChannel getTransportChannel() throws CSFException
	{
	CSFCommonLogger.perfMin(logger, true);

	if(transport == null)
	    {
	    // The lookup uses an empty client reference and no wildcard fallback; if it fails the
	    // field stays null, so the next call repeats the lookup.
	    CSFMessageChannel channel = CSFMessageChannelLocator.getInstance().getChannel(this.getRequest().getInteractionId(), this.getRequest().getClientId(), "");
	    if(channel == null)
		{
		// No channel configured for this interaction
		logger.error(new DiagnosticEvent(new CommonEventData(this.getRequest().getInteractionId(), Constants.LOGGING_NO_PARENT_GUID, this.getRequest().getMessageId(), Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION, Constants.LOGGING_NO_ASID, Constants.LOGGING_NO_PARTYID), "No channel configured for key: " + this.getRequest().getInteractionId() + ":" + this.getRequest().getClientId()));
		throw new CSFException("No channel configured for key: " + this.getRequest().getInteractionId() + ":" + this.getRequest().getClientId());
		}

	    transport = CSFTransportChannelFactory.getChannel(channel.getTransportType());
	    transport.setChannel(channel);
	    }

	CSFCommonLogger.perfMin(logger, false);

	return transport;
	}

    }
