/*
 * Routes one-way messages and responses to a transport chosen per call from configured message
 * channels. Each send sets logging context, then looks up a channel by the message's interaction
 * id, client id and a client reference. If none is found it retries with "*" for both ids before
 * failing with CSFException. A new transport is taken from CSFTransportChannelFactory for each
 * send, bound to the channel, and given the message; nothing but the logger is kept between calls.
 */
package com.ixvivan.spine.csf.producer;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.CSFSender;
import com.ixvivan.spine.csf.channel.CSFMessageChannel;
import com.ixvivan.spine.csf.channel.CSFMessageChannelLocator;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.transport.CSFTransportChannel;
import com.ixvivan.spine.csf.transport.CSFTransportChannelFactory;
import com.ixvivan.spine.csf.util.Constants;

public class CSFSenderImpl implements CSFSender
    {
    private Logger logger = Logger.getLogger(CSFSenderImpl.class);


    public void send(CSFMessage msg) throws CSFException
	{
	// An empty client reference is used when the caller gives none.
	send(msg, "");
	}

    public void send(CSFMessage msg, String clientReference) throws CSFException
	{
	// Only ordinary messages are checked for sources and destinations; the response overloads skip
	// this check.
	if(msg.getDestinations().isEmpty() || msg.getSources().isEmpty())
	    {
	    throw new CSFException("Source or Destinations cannot be null");
	    }
	else
	    {
	    CommonEventData ced = new CommonEventData(msg.getInteractionId(), Constants.LOGGING_NO_PARENT_GUID, msg.getMessageId(), Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION, Constants.LOGGING_NO_ASID, Constants.LOGGING_NO_PARTYID);
	    CSFCommonLogger.set(ced);

	    CSFMessageChannel channel = this.getMessageChannel(msg, clientReference);
	    if(channel == null)
		{
		// The logged and thrown key shows the message's own ids, e.g. interaction A, client B and
		// reference "" give A:B:, although the wildcard key was also tried.
		logger.error(new DiagnosticEvent(new CommonEventData(msg.getInteractionId(), Constants.LOGGING_NO_PARENT_GUID, msg.getMessageId(), Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION, Constants.LOGGING_NO_ASID, Constants.LOGGING_NO_PARTYID), "No channel configured for key: " + msg.getInteractionId() + ":" + msg.getClientId() + ":" + clientReference));
		throw new CSFException("No channel configured for key: " + msg.getInteractionId() + ":" + msg.getClientId() + ":" + clientReference);
		}

	    CSFTransportChannel transport = this.getTransportChannel(channel);
	    transport.send(msg);
	    }
	}

    /**
     * Builds a fresh transport of the channel's transport type for every call, so nothing is
     * cached between sends.
     */
    private CSFTransportChannel getTransportChannel(CSFMessageChannel channel)
	{
	CSFTransportChannel transport = CSFTransportChannelFactory.getChannel(channel.getTransportType());
	transport.setChannel(channel);
	return transport;
	}

    public void send(CSFResponseMessage msg) throws CSFException
	{
	CommonEventData ced = new CommonEventData(msg.getInteractionId(), Constants.LOGGING_NO_PARENT_GUID, msg.getMessageId(), Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION, Constants.LOGGING_NO_ASID, Constants.LOGGING_NO_PARTYID);
	CSFCommonLogger.set(ced);

	// Overload resolution picks send(CSFResponseMessage, String), which sets the same logging
	// context again.
	send(msg, "");
	}

    public void send(CSFResponseMessage msg, String clientReference) throws CSFException
	{
	CommonEventData ced = new CommonEventData(msg.getInteractionId(), Constants.LOGGING_NO_PARENT_GUID, msg.getMessageId(), Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION, Constants.LOGGING_NO_ASID, Constants.LOGGING_NO_PARTYID);
	CSFCommonLogger.set(ced);

	// Response channels are also keyed on the interaction and client that the response refers to.
	CSFMessageChannel channel = this.getResponseChannel(msg, clientReference);
	if(channel == null)
	    {
	    logger.error(new DiagnosticEvent(new CommonEventData(msg.getInteractionId(), Constants.LOGGING_NO_PARENT_GUID, msg.getMessageId(), Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION, Constants.LOGGING_NO_ASID, Constants.LOGGING_NO_PARTYID), "No channel configured for key: " + msg.getInteractionId() + ":" + msg.getClientId() + ":" + clientReference + ":" + msg.getRefToInteractionId() + ":" + msg.getRefToClientId()));
	    throw new CSFException("No channel configured for key: " + msg.getInteractionId() + ":" + msg.getClientId() + ":" + clientReference + ":" + msg.getRefToInteractionId() + ":" + msg.getRefToClientId());
	    }

	CSFTransportChannel transport = this.getTransportChannel(channel);
	transport.send(msg);
	}

    private CSFMessageChannel getMessageChannel(CSFMessage msg, String clientReference) throws CSFException
	{
	CSFMessageChannel channel = CSFMessageChannelLocator.getInstance().getChannel(msg.getInteractionId(), msg.getClientId(), clientReference);

	if(channel == null)
	    {
	    // The wildcard fallback keeps the client reference, so a match needs a channel configured
	    // for "*", "*" and that same reference.
	    channel = CSFMessageChannelLocator.getInstance().getChannel("*", "*", clientReference);
	    }

	return channel;
	}

    private CSFMessageChannel getResponseChannel(CSFResponseMessage msg, String clientReference) throws CSFException
	{
	CSFMessageChannel channel = CSFMessageChannelLocator.getInstance().getResponseChannel(msg.getInteractionId(), msg.getClientId(), clientReference, msg.getRefToInteractionId(), msg.getRefToClientId());

	if(channel == null)
	    {
	    // Only the interaction and client ids become wildcards; the referenced interaction and
	    // client ids are kept.
	    channel = CSFMessageChannelLocator.getInstance().getResponseChannel("*", "*", clientReference, msg.getRefToInteractionId(), msg.getRefToClientId());
	    }

	return channel;
	}

    }
