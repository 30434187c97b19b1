package com.ixvivan.spine.csf.factory;

import com.ixvivan.nhs.nasp.util.UUIDGenerator;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFFactory;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFRequestor;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.CSFSender;
import com.ixvivan.spine.csf.channel.CSFMessageChannelLocator;
import com.ixvivan.spine.csf.message.CSFNotificationImpl;
import com.ixvivan.spine.csf.message.CSFRequestMessageImpl;
import com.ixvivan.spine.csf.message.CSFResponseMessageImpl;
import com.ixvivan.spine.csf.producer.CSFRequestorImpl;
import com.ixvivan.spine.csf.producer.CSFSenderImpl;

/**
 * Implementation of the Factory for creating CSF Objects.
 */
public class CSFFactoryImpl implements CSFFactory {

	private static String configuredClientId = null;

	/**
	 * The Message ID Generator.
	 */
	private static UUIDGenerator messageIdGenerator = new UUIDGenerator();

	/*
	 * @see com.ixvivan.spine.csf.CSFFactory#newRequestMessage()
	 */
	public CSFRequestMessage newRequestMessage() throws CSFException {

		// Create new request message instance and generate new message id.
		// The client id is read from the channel locator on each call, and each message gets a
		// fresh id from the shared generator.
		return new CSFRequestMessageImpl(getConfiguredClientId(), newMessageId());
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFFactory#newResponseMessage()
	 */
	public CSFResponseMessage newResponseMessage() throws CSFException {

		// Create new response message instance and generate new message id
		return new CSFResponseMessageImpl(getConfiguredClientId(), newMessageId());
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFFactory#newResponseMessage(CSFRequestMessage)
	 */
	public CSFResponseMessage newResponseMessage(CSFRequestMessage request)
			throws CSFException {
		// Create new response message instance and generate new message id
		CSFResponseMessageImpl response = new CSFResponseMessageImpl(
				getConfiguredClientId(), newMessageId());

		// The response points back to the request by its client, interaction and message ids, and
		// carries over state, context and conversation. getSources and getDestinations return
		// copies, so the swapped lists below are not shared with the request.
		response.setRefToClientId(request.getClientId());
		response.setRefToInteractionId(request.getInteractionId());
		response.setRefToMessageId(request.getMessageId());
		response.setRequestState(request.getRequestState());
		response.setContext(request.getContext());
		response.setConversationId(request.getConversationId());
		// request destinations become response sources
		response.setSources(request.getDestinations());
		// request sources become response destinations
		response.setDestinations(request.getSources());
		response.setVersion(request.getVersion());
		response.setServiceId(request.getServiceId());
		response.setNoPerfLog(request.getNoPerfLog());
		// The cast requires the request to be a CSFRequestMessageImpl; any other implementation
		// throws ClassCastException here. The namespace map is passed by reference, so request and
		// response share one map.
		response.setNamespaces(((CSFRequestMessageImpl) request).getNamespaces());
		return response;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFFactory#newRequestor(CSFRequestMessage)
	 */
	public CSFRequestor newRequestor(CSFRequestMessage request) {

		// Create new requestor
		return new CSFRequestorImpl(request);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFFactory#newNotification()
	 */
	public CSFNotification newNotification() throws CSFException {

		// Create new notification instance and generate new message id
		return new CSFNotificationImpl(getConfiguredClientId(), newMessageId());
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFFactory#newSender()
	 */
	public CSFSender newSender() {

		// Create new sender
		return new CSFSenderImpl();
	}

	/**
	 * Attempt to get configured client ID
	 * 
	 * @return the Client ID.
	 * @throws CSFException
	 */
	private String getConfiguredClientId() throws CSFException {
		// This is looked up on every call, so a CSFException from the locator reaches the caller
		// of each factory method that needs a client id.
		return CSFMessageChannelLocator.getInstance().getApplicationClientId();
	}

	/**
	 * Generates a new message ID.
	 */
	private String newMessageId() {
		// The generator is static, so all factory instances draw ids from the same one.
		return messageIdGenerator.getFormattedUUID();
	}

}
