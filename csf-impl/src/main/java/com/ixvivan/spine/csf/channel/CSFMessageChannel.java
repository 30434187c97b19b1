package com.ixvivan.spine.csf.channel;

import java.util.Map;

/**
 *
 * See {@link CSFMessageChannelImpl}
 *
 */
public interface CSFMessageChannel {

	/**
	 * The channel type, i.e. the transport protocol used to deliver the
	 * message.
	 */
	public String getTransportType();

	/**
	 * The transport wrapping (or packaging) of the message payload. This is
	 * used to decide which transport header wrapping to apply to the messages
	 * delivered on this channel.
	 */
	public String getWrapperFormat();

	/**
	 * This map contains properties that store information relevant to the
	 * message channel. Different message channel implementations may store
	 * information in different properties. Message channel implementations
	 * should document what property keys are used to store information.
	 *
	 *
	 * @return the transport properties. Should not be null, however it may be
	 *         empty.
	 */
	public Map getTransportProperties();

	/**
	 * This method returns a String for a specified key that holds property
	 * information for this channel. The key is implementation specific and so
	 * the channel implementation that required the key should document its
	 * keys.
	 */
	public String getTransportProperty(String key);

}
