package com.ixvivan.spine.csf.transport.jms;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.transport.CSFResponseModes;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.NamingException;

/*-------------------------------------------------------------------------*/
/**
 * CSFJMSAsynchronousSender
 * <p>
 * A CSFJMSSender which sends asynchronously over JMS.
 * </p>
 * 
 */
class CSFJMSAsynchronousSender extends CSFJMSMessageSender {

    /**
     * Constructs an instance given a JMS message.
     *
     * @param message    JMS message to send
     * @param channel    transport channel for sending the message
     */
    CSFJMSAsynchronousSender(Object message, CSFJMSTransportChannel channel) {
        super(message, channel);
    }

    /**
     * Creates an instance given a CSF message.
     *
     * @param message    CSF message to send
     * @param channel    transport channel for sending the message
     */
    CSFJMSAsynchronousSender(CSFMessage message, CSFJMSTransportChannel channel) {
        super(message, channel);
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Creates a JMS message from a CSF message.
     * The message response mode is set to be asynchronous.
     *
     * @param session for creating the message
     * @param message for creating the JMS message
     * @return a JMS message
     * @throws JMSException if the message can't be created
	 * @throws CSFException
     */
    Message createJMSMessage(Session session, CSFMessage message) throws JMSException, CSFException {
        Message jmsMsg =  getChannel().createJMSMessage(session, message);
        jmsMsg.setIntProperty(CSFJMSMessageProperties.RESPONSE_MODE,
            CSFResponseModes.ASYNCHRONOUS);
        return jmsMsg;
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Gets the queue to which the message must be sent.
     *
     * @return the JMS Queue
     * @throws NamingException if the queue can't be obtained
     */
    Queue getQueue() throws NamingException {
        return getChannel().getQueue();
    }

}
