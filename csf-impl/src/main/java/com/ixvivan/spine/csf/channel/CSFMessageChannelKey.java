package com.ixvivan.spine.csf.channel;

/**
 * This object provides the key for any value held in the Routing resource.
 *
 */
public class CSFMessageChannelKey {

	/**
	 * Separates the five fields in toString, and equals and hashCode compare that string. For
	 * example, interactionId "A" and clientId "B" with the rest null give "A$B$$$".
	 */
	private static final String DELIM = "$";
	
	public static final String BLANK = "";
	
	private String interactionId; 

	private String clientId; 

	private String clientReference; 

	private String refToInteractionId; 

	private String refToClientId; 

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// Equal to any object whose toString yields the same text. A null field and a blank field
		// render alike, so they compare equal.
		return this.toString().equals(obj.toString());
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		return this.toString().hashCode();
	}
	

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		// The field order fixes the key text. Changing it changes every key's equality and hash.
		StringBuffer buffer = new StringBuffer();
		buffer.append(interactionId != null ? interactionId : BLANK);
		buffer.append(DELIM);
		buffer.append(clientId != null ? clientId : BLANK);
		buffer.append(DELIM);
		buffer.append(clientReference != null ? clientReference : BLANK);
		buffer.append(DELIM);
		buffer.append(refToInteractionId != null ? refToInteractionId : BLANK);
		buffer.append(DELIM);
		buffer.append(refToClientId != null ? refToClientId : BLANK);
		return buffer.toString();
	}

	/**
	 * @param interactionId the interactionId to set
	 */
	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * @param clientReference the clientReference to set
	 */
	public void setClientReference(String clientReference) {
		this.clientReference = clientReference;
	}

	/**
	 * @param refToInteractionId the refToInteractionId to set
	 */
	public void setRefToInteractionId(String refToInteractionId) {
		this.refToInteractionId = refToInteractionId;
	}

	/**
	 * @param refToClientId the refToClientId to set
	 */
	public void setRefToClientId(String refToClientId) {
		this.refToClientId = refToClientId;
	}

	
}
