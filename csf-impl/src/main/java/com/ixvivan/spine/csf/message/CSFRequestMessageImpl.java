/*
 * Request message that adds a request state string and four processing flags to the common message
 * fields. The factory copies the request state, along with addressing and identity fields, into a
 * response built from this request.
 */
package com.ixvivan.spine.csf.message;

import com.ixvivan.spine.csf.CSFRequestMessage;

/**
 * Implementation of the CSF Message "Request" Object.
 * 
 */
public class CSFRequestMessageImpl extends CSFMessageImpl 
	implements CSFRequestMessage {
    
	/**
	 * Null until set; copied as is into the response by
	 * CSFFactoryImpl.newResponseMessage(request).
	 */
	private String requestState;
	
	/**
	 * This flag and the three below default to false and are only stored and returned here; the
	 * factory does not carry them into a response.
	 */
	private boolean doLR;
	
	private boolean doRBAC;
	
	private boolean doSealedEnvelopePatient;
	
	private boolean doSealedEnvelopeClinician;
    
    /**
     * Constructs a CSF Request Message Object.
     * @param clientId 
     * @param messageId 
     */
    public CSFRequestMessageImpl(String clientId, String messageId) {
        // The base constructor stamps the current time, sets the delivery count to 1 and starts an
        // empty property map.
        super(clientId, messageId);
    }
    /*
     * @see com.ixvivan.spine.csf.CSFRequestMessage#setRequestState(String)
     */
	public void setRequestState(String requestState) {
		this.requestState = requestState;
	}
	/* 
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#getRequestState()
	 */
	public String getRequestState() {
		return requestState;
	}
	/* 
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#setDoLR(boolean)
	 */
	public void setDoLR(boolean doLR) {
		this.doLR = doLR;
	}
	/*
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#getDoLR()
	 */
	public boolean getDoLR() {
		return doLR;
	}
	/* 
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#setDoRBAC(boolean)
	 */
	public void setDoRBAC(boolean doRBAC) {
		this.doRBAC = doRBAC;
	}
	/* 
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#getDoRBAC()
	 */
	public boolean getDoRBAC() {
		return doRBAC;
	}
	/* 
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#setDoSealedEnvelopePatient(boolean)
	 */
	public void setDoSealedEnvelopePatient(boolean doSealedEnvelopePatient) {
		this.doSealedEnvelopePatient = doSealedEnvelopePatient;
	}
	/* 
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#getDoSealedEnvelopePatient()
	 */
	public boolean getDoSealedEnvelopePatient() {
		return doSealedEnvelopePatient;
	}
	/* 
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#setDoSealedEnvelopeClinician(boolean)
	 */
	public void setDoSealedEnvelopeClinician(boolean doSealedEnvelopeClinician) {
		this.doSealedEnvelopeClinician = doSealedEnvelopeClinician;
	}
	/* 
	 * @see com.ixvivan.spine.csf.CSFRequestMessage#getDoSealedEnvelopeClinician()
	 */
	public boolean getDoSealedEnvelopeClinician() {
		return doSealedEnvelopeClinician;
	}
}
