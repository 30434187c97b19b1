/*
 * Response message that adds references back to the request it answers, status codes and a lazily
 * created list of errors to the common message fields. When built by
 * CSFFactoryImpl.newResponseMessage(request), the refTo fields hold the request's client,
 * interaction and message ids. The errors collection starts null and is created on the first read
 * or add; clearing drops it, so the next read starts a new empty list.
 */
package com.ixvivan.spine.csf.message;

import com.ixvivan.spine.csf.CSFError;
import com.ixvivan.spine.csf.CSFResponseMessage;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Implementation of the CSF Message "Response" Object.
 * 
 */
public class CSFResponseMessageImpl extends CSFMessageImpl implements CSFResponseMessage {

	private String requestState;
	
	private String refToInteractionId;
	
	/**
	 * Holds the requesting client's id, not this response's own client id, which the base class
	 * keeps.
	 */
	private String refToClientId;
	
	private String refToMessageId;
	
	private String messageCode;

	private String queryId;
	
	private String responseCode;
	
	private String responseCodeDesc;
	
	private String refToPayloadId;
	
	/**
	 * Null means no errors have been recorded; getErrors never returns null.
	 */
	private Collection errors;
    
    /**
     * Constructs a CSF Response Message Object.
     * @param clientId 
     * @param messageId 
     */
    public CSFResponseMessageImpl(String clientId, String messageId) {
        super(clientId, messageId);
    }
    /*
     * @see com.ixvivan.spine.csf.CSFResponseMessage#setRequestState(String)
     */
	public void setRequestState(String requestState) {
		this.requestState = requestState;
	}

	/* 
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#getRequestState()
	 */
	public String getRequestState() {
		return requestState;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#setRefToInteractionId(String)
	 */
	public void setRefToInteractionId(String refToInteractionId) {
		this.refToInteractionId = refToInteractionId;
	}

	/* 
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#getRefToInteractionId()
	 */
	public String getRefToInteractionId() {
		return refToInteractionId;
	}
	
	/*
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#setRefToMessageId(String)
	 */
	public void setRefToMessageId(String refToMessageId) {
		this.refToMessageId = refToMessageId;
	}

	/* 
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#getRefToMessageId()
	 */
	public String getRefToMessageId() {
		return refToMessageId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#setRefToClientId(String)
	 */
	public void setRefToClientId(String refToClientId) {
		this.refToClientId = refToClientId;
	}

	/* 
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#getRefToClientId()
	 */
	public String getRefToClientId() {
		return refToClientId;
	}
	
	/*
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#setMessageCode(String)
	 */
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	
	/*
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#getMessageCode()
	 */
	public String getMessageCode() {
		return messageCode;
	}
    
	/*
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#getErrors()
	 */
	public Collection getErrors() {
        // Created on demand, so a response with no errors carries no list.
        if(errors == null) {
			setErrors(new LinkedList());
        }
		// The live collection is returned, so adding to it records an error on this message.
		return errors;
	}
    
    /*
     * Set the Collection of <b>CSFError</b> objects.
     * 
     * @param errors
     */
	private void setErrors(Collection errors) {
		this.errors = errors;
	}
    
	/*
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#addError(CSFError)
	 */
	public void addError(CSFError error) {
        // Goes through getErrors so that the list exists before the add.
        getErrors().add(error);
	}
	
    
	/*
	 * @see com.ixvivan.spine.csf.CSFResponseMessage#clearErrors()
	 */
	public void clearErrors() {
        // Detaches rather than empties: a collection obtained earlier from getErrors keeps its
        // entries, while the next getErrors call creates a new empty list.
        setErrors(null);
	}
    /**
	 * @param refToPayloadId The refToPayloadId to set.
	 */
	public void setRefToPayloadId(String refToPayloadId) {
		this.refToPayloadId = refToPayloadId;
	}
	
	/**
	 * @return Returns the refToPayloadId.
	 */
	public String getRefToPayloadId() {
		return refToPayloadId;
	}
}
