package com.ixvivan.spine.csf.transport.jms;

import com.ixvivan.spine.csf.transport.CSFTransportMessageContext;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;

/**
 * Holds useful information about a JMS message disposition i.e. replyTo,
 * connectionFactory, JMS custom properties and request state if the message is
 * part of a composite transaction.
 */
class CSFJMSMessageContext implements CSFTransportMessageContext, Serializable {
  /*-------------------------------------------------------------------------*/
  /**
   * instance variables
   */
  private Destination replyTo;
  private String connectionFactoryName;
  private String jMSCorelationID;
  private Map userProperties = new HashMap();

  /* holds the requestState if component of a composite transaction */
  private String requestState;

  /**
   * Returns the request state
   */
  String getRequestState() {
    return requestState;
  }

  /**
   * Sets the requestState
   */
  void setRequestState(String requestState) {
    this.requestState = requestState;
  }
  
  /*-------------------------------------------------------------------------*/
  /**
   * Gets the connection factory name.
   *
   * @return the connection factory name
   */
  String getConnectionFactoryName() {
    return this.connectionFactoryName;
  }

  /**
   * Sets the connection factory name.
   *
   * @param connectionFactoryName Name of connection factory
   */
  void setConnectionFactory(String connectionFactoryName) {
    this.connectionFactoryName = connectionFactoryName;
  }

  /*-------------------------------------------------------------------------*/
  /**
   * Gets the JMS reply-to destination
   *
   * @return destination for reply
   */
  Destination getReplyTo() {
    return this.replyTo;
  }
  
  /*-------------------------------------------------------------------------*/
  /**
   * Sets the JMS reply-to destination
   *
   * @param replyTo Destination to send reply to
   */
  void setReplyTo(Destination replyTo) {
    this.replyTo = replyTo;
  }
  
  /*-------------------------------------------------------------------------*/
  /**
   * Gets the JMS corelation identifier
   *
   * @return the corelation identifier
   */  
  public String getJMSCorelationID() {
    return jMSCorelationID;
  }

  /*-------------------------------------------------------------------------*/
  /**
   * Sets the JMS corelation ID.
   * 
   * @param corelationID corelation ID applicable to this message 
   */
  public void setJMSCorelationID(String corelationID) {
    this.jMSCorelationID = corelationID;
  }

  /*-------------------------------------------------------------------------*/
  /**
   * Gets the value of a JMS property
   *
   * @param propertyName name of JMS property
   * @return Object JMS property
   */
  public Object getProperty(String propertyName) {
    return userProperties.get(propertyName);
  }

  /*-------------------------------------------------------------------------*/
  /**
   * Sets a JMS property to the given name and value
   *
   * @param propertyName  name of JMS property
   * @param propertyValue value of JMS property
   */
  public void setProperty(String propertyName, Object propertyValue) {
    userProperties.put(propertyName, propertyValue);
  }

  /*-------------------------------------------------------------------------*/
  /**
   * Resets the JMS properties.
   */
  public void clearProperties() {
    this.userProperties = new HashMap();
  }
    
  /*-------------------------------------------------------------------------*/
  /**  
   * Checks whether the given property exists
   * 
   * @param propertyName name of JMS property to search for
   * @return boolean flagging existence of supplied property name
   */  
  public boolean propertyExists(String propertyName) {
    return this.userProperties.containsKey(propertyName);
  }

  /*-------------------------------------------------------------------------*/
  /**
   * Returns the property names
   * @return Collection property names
   */  
  public Collection getPropertyNames() {
    return this.userProperties.keySet();
  }

}
