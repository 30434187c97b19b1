package com.ixvivan.spine.csf.message;

import com.ixvivan.spine.csf.CSFNotification;

/**
 * CSF Implementation of the "Notification" Message Object.
 */
public class CSFNotificationImpl extends CSFMessageImpl implements
		CSFNotification {

	/**
	 * Constructs a new CSFNotification.
	 * 
	 * @param clientId
	 *            the id of this client instance
	 * @param messageId
	 *            the id of this message instance
	 */
	public CSFNotificationImpl(String clientId, String messageId) {
		// Adds nothing to the base message. The creation time, the delivery count of 1 and the
		// empty properties all come from CSFMessageImpl.
		super(clientId, messageId);
	}
}
