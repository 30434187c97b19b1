package com.ixvivan.spine.csf.transport.jms;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.message.CSFMessageImpl;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessage;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageBuilder;
import com.ixvivan.spine.csf.wrapper.CSFWrapperParser;
import com.ixvivan.spine.csf.wrapper.CSFWrapperParserFactory;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.TextMessage;

/**
 * Builds a CSF Message for consumption by a Message Bean from a JMS Message. <br>
 * The wrapper type is extracted from the relevant parameter and used to get the MessageParser
 * from {@link CSFWrapperParserFactory}. <br>
 * This wrapper is then parsed with the correct parser <br>
 * Any warnings or errors encountered are logged.
 */
public class CSFJMSDeliveredMessageBuilder implements CSFJMSMessageProperties, CSFDeliveredMessageBuilder {
  /*------------------------------------------------------------------------*/
  /**
   * CSF Error Strings
   */
  private static final String CSF_ERROR_NO_CONTENT = "Invalid CSF Message - No CSF content found during parsing.";

  /**
   * CSF Warning Strings
   */
  private static final String CSF_WARNING_NO_WRAPPER_TYPE = "Warning - No Wrapper Type - Defaulted to 'CSF'";
  private static final String CSF_WARNING_NO_RESPONSE_MODE = "Warning - No Response Mode - Defaulted to Async";
  private static final String CSF_WARNING_NO_DELIVERY_COUNT = "Warning - No Delivery Count - Defaulted to '1'";

  /**
   * CSF Wrapper Type
   */
  private static final String DEFAULT_WRAPPER_TYPE = "CSF";

  /*------------------------------------------------------------------------*/
  /**
   * Request State Property Name
   */
  private static final String REQUEST_STATE = "requestState";

  /*------------------------------------------------------------------------*/
  /**
   * Default Response Mode (asynchronous)
   */
  private static final int DEFAULT_RESPONSE_MODE = 1;

  /*------------------------------------------------------------------------*/
  /**
   * Advanced Logging
   */
  private static final Logger logger = Logger.getLogger(CSFJMSDeliveredMessageBuilder.class);

  /*------------------------------------------------------------------------*/
  /**
   * Builds the CSF Message wrapper for a JMS message
   *
   * @param oMessage the incoming JMS message to be processed
   * @return a CSFDeliveredMessage
   * @throws CSFException if:
   *                        <ul>
   *                        <li/>there is a JMS exception or
   *                        <li/>no CSF content is found when parsing
   *                             the text of the Message
   *                      </ul>
   */
  public CSFDeliveredMessage getCSFDeliveredMessage(Object oMessage) throws CSFException {
    Message inMessage = (Message) oMessage;

    CommonEventData ced = CSFCommonLogger.get();
    TextMessage tmsg = null;
    ObjectMessage omsg = null;

    CSFMessage cmsg = null;

    CSFDeliveredMessage wrapper = null;

    try {
      wrapper = new CSFDeliveredMessage();
      /* Are we receiving a TextMessage or an ObjectMessage  ? */

      if (inMessage instanceof TextMessage) {
        tmsg = (TextMessage) inMessage;
        logger.debug(ced, "", "MESSAGE BEAN: Text Message received: ");
        
        String wrapperType;
        if (inMessage.propertyExists(WRAPPER_TYPE)) {
          wrapperType = inMessage.getStringProperty(WRAPPER_TYPE);
        }
        else {
          logger.warn(new DiagnosticEvent(ced, CSF_WARNING_NO_WRAPPER_TYPE));
          wrapperType = DEFAULT_WRAPPER_TYPE;
        }

        CSFWrapperParser parser = CSFWrapperParserFactory.getMessageParser(wrapperType);
        cmsg = parser.parse(tmsg.getText());
        
        if (cmsg == null) {
          logger.error(new DiagnosticEvent(ced, CSF_ERROR_NO_CONTENT));
          throw new CSFException(CSF_ERROR_NO_CONTENT);
        }
      }
      else {
        if (inMessage instanceof ObjectMessage) {
          omsg = (ObjectMessage) inMessage;
          logger.debug(ced, "", "MESSAGE BEAN: Object Message received: " + omsg.getObject());
          cmsg = (CSFMessage) omsg.getObject();
        } else {
          logger.debug(ced, "","Message of wrong type: " + inMessage.getClass().getName());
          throw new CSFException("Message of wrong type: " + inMessage.getClass().getName());
        }
      }

      wrapper.setMsg(cmsg);

      /* Copy required message information */
      CSFMessageImpl mi = (CSFMessageImpl) cmsg;

      if (inMessage.propertyExists(DELIVERY_COUNT)) {
        mi.setDeliveryCount(inMessage.getIntProperty(DELIVERY_COUNT));
      } else {
        mi.setDeliveryCount(1);
        logger.warn(new DiagnosticEvent(ced, CSF_WARNING_NO_DELIVERY_COUNT));
      }

      if (inMessage.propertyExists(RESPONSE_MODE)) {
        wrapper.setCsfResponseMode(inMessage.getIntProperty(RESPONSE_MODE));
      }
      else {
        wrapper.setCsfResponseMode(DEFAULT_RESPONSE_MODE);
        logger.warn(new DiagnosticEvent(ced, CSF_WARNING_NO_RESPONSE_MODE));
      }

      wrapper.setCsfRedelivered(inMessage.getJMSRedelivered());

      CSFJMSMessageContext csfContext = new CSFJMSMessageContext();

      Queue replyTo = (Queue) inMessage.getJMSReplyTo();

      csfContext.setReplyTo(replyTo);
      csfContext.setJMSCorelationID(inMessage.getJMSCorrelationID());

      if (inMessage.propertyExists(REQUEST_STATE)) {
        csfContext.setRequestState(inMessage.getStringProperty(REQUEST_STATE));
      }

      /* remove any existing properties */
      csfContext.clearProperties();

      /* copy all JMS properties onto the context */
      Enumeration enu = inMessage.getPropertyNames();
      String key = null;
      while (enu.hasMoreElements()) {
        key = enu.nextElement().toString();
        csfContext.setProperty(key, inMessage.getStringProperty(key));
      }

      mi.setContext(csfContext);
    }
    catch (JMSException e) {
      logger.error(new DiagnosticEvent(ced, e.getMessage()));
      throw new CSFException("JMS Exception creating message wrapper:" + e.getMessage());
    }
    
    logger.debug(ced, "MSGDET", "[" + wrapper.getMsg().getMessageId() + "]"
                                + "[" + wrapper.getMsg().getDeliveryCount() + "]"
                                + "[" + wrapper.isCsfRedelivered() + "]");

    return wrapper;
  }
}
