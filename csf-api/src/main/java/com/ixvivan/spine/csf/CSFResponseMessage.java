/*
 * Response message carrying a request state, a message code, references back to an interaction,
 * message, client and payload id, and a list of CSFError entries.
 */
package com.ixvivan.spine.csf;

import java.util.Collection;

public interface CSFResponseMessage extends CSFMessage {

    void setRequestState(String requestState);

    String getRequestState();

    void setRefToInteractionId(String refToInteractionId);

    String getRefToInteractionId();

    void setRefToMessageId(String refToMessageId);

    String getRefToMessageId();

    void setRefToClientId(String refToClientId);

    String getRefToClientId();

    void setMessageCode(String messageCode);

    String getMessageCode();

    void setRefToPayloadId(String refToPayloadId);

    String getRefToPayloadId();

    /**
     * Raw collection; addError takes CSFError values.
     */
    Collection getErrors();

    void addError(CSFError error);

    void clearErrors();
}
