package com.ixvivan.spine.csf.transport.jms;

/**
 * List of standard CSF Message Properties set on JMS messages in order to carry CSF header
 * information.
 */
public interface CSFJMSMessageProperties {

  /* Wrapper Type */
  public static final String WRAPPER_TYPE = "csfWrapperType";

  /* Response Mode */
  public static final String RESPONSE_MODE = "csfResponseMode";

  /* Delivery Count */
  public static final String DELIVERY_COUNT = "csfDeliveryCount";

  /* Message ID */
  public static final String MESSAGE_ID = "messageId";
  
  /* Client (Sender) ID */
  public static final String CLIENT_ID = "clientId";
  
  /* Interaction ID */
  public static final String INTERACTION_ID = "interactionId";
  
  /* Ref To Message ID */
  public static final String REF_TO_MESSAGE_ID = "refToMessageId";
  
  /* Ref To Client ID */
  public static final String REF_TO_CLIENT_ID = "refToClientId";
  
  /* Ref To Interaction ID */
  public static final String REF_TO_INTERACTION_ID = "refToInteractionId";
  
  /* Used for composite transaction handling */
  public static final String REQUEST_STATE = "requestState";
  
  /* Used for retry capability */
  public static final String RETRY_STRATEGY = "csfRetryStrategy";

  /* Prefix to enable system to differentiate user values from CSF properties */
  public static final String USER_PROPERTY_PREFIX = "usr";

}
