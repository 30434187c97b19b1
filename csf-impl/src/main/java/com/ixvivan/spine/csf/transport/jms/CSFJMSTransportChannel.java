package com.ixvivan.spine.csf.transport.jms;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.channel.CSFMessageChannelImpl;
import com.ixvivan.spine.csf.transport.CSFResponseModes;
import com.ixvivan.spine.csf.transport.CSFTransportChannelSupport;

import java.util.Iterator;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Transport channel that sends and receives CSF messages over JMS queues named in JNDI by the
 * channel's transport properties.
 */
public class CSFJMSTransportChannel extends CSFTransportChannelSupport implements CSFJMSMessageProperties {

    /** MessageType value that sends the CSF message itself in an ObjectMessage. */
    private static final String OBJECT_MESSAGE_TYPE = "Object";

    public void send(CSFMessage msg) throws CSFException {
        new CSFJMSAsynchronousSender(msg, this).send();
    }

    /**
     * Sends a response to the reply-to queue of the request it answers, when there is one,
     * correlated by the request's message id. Otherwise it is routed like any other message.
     */
    public void send(final CSFResponseMessage msg) throws CSFException {
        if (!(msg.getContext() instanceof CSFJMSMessageContext)
            || ((CSFJMSMessageContext) msg.getContext()).getReplyTo() == null) {
            send((CSFMessage) msg);
            return;
        }
        new CSFJMSAsynchronousSender(msg, this) {
            Message createJMSMessage(Session session, CSFMessage message) throws JMSException, CSFException {
                Message jmsMsg = super.createJMSMessage(session, message);
                jmsMsg.setJMSCorrelationID(msg.getRefToMessageId());
                return jmsMsg;
            }

            Queue getQueue() {
                return (Queue) ((CSFJMSMessageContext) msg.getContext()).getReplyTo();
            }
        }.send();
    }

    public void resend(Object rawMessage) throws CSFException {
        new CSFJMSAsynchronousSender(rawMessage, this).send();
    }

    /**
     * Sends a request whose response the requestor waits for on the ResponseDestination queue.
     */
    public void sendSynchronous(CSFRequestMessage request) throws CSFException {
        new CSFJMSMessageSender(request, this) {
            Message createJMSMessage(Session session, CSFMessage message) throws JMSException, CSFException {
                Message jmsMsg = super.createJMSMessage(session, message);
                jmsMsg.setIntProperty(RESPONSE_MODE, CSFResponseModes.SYNCHRONOUS);
                try {
                    jmsMsg.setJMSReplyTo(lookupQueue(CSFMessageChannelImpl.PROPERTY_RESPONSE_DESTINATION));
                } catch (NamingException e) {
                    throw new CSFException("Failed to look up response queue", e);
                }
                return jmsMsg;
            }
        }.send();
    }

    /**
     * Sends a message to the channel's Destination as it is, with no response mode.
     */
    public void sendSyncError(CSFMessage msg) throws CSFException {
        new CSFJMSMessageSender(msg, this).send();
    }

    /**
     * Waits up to the timeout, or without limit for 0, for the response whose correlation id is
     * the request's message id.
     */
    public CSFResponseMessage receiveResponse(CSFRequestMessage request, long timeout) throws CSFException {
        Connection connection = null;
        try {
            connection = createConnection();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(
                lookupQueue(CSFMessageChannelImpl.PROPERTY_RESPONSE_DESTINATION),
                "JMSCorrelationID = '" + request.getMessageId() + "'");
            connection.start();
            Message response = consumer.receive(timeout);
            if (response == null) {
                throw new CSFException("No response received for message " + request.getMessageId()
                    + " within " + timeout + "ms");
            }
            return (CSFResponseMessage) new CSFJMSDeliveredMessageBuilder().getCSFDeliveredMessage(response).getMsg();
        } catch (JMSException e) {
            throw new CSFException("Failed to receive JMS response", e);
        } catch (NamingException e) {
            throw new CSFException("Failed to look up JMS resource", e);
        } finally {
            close(connection);
        }
    }

    /**
     * Creates a TextMessage holding the formatted envelope, or an ObjectMessage holding the
     * message when MessageType is Object, carrying the CSF properties and the message's own
     * properties prefixed with usr.
     */
    Message createJMSMessage(Session session, CSFMessage msg) throws JMSException, CSFException {
        Message jmsMsg = null;
        if (OBJECT_MESSAGE_TYPE.equals(getTransportProperty(CSFMessageChannelImpl.PROPERTY_MESSAGE_TYPE))) {
            jmsMsg = session.createObjectMessage(msg);
        } else {
            jmsMsg = session.createTextMessage(getFormattedMessage(msg));
        }
        jmsMsg.setStringProperty(WRAPPER_TYPE, getWrapperFormat());
        jmsMsg.setIntProperty(DELIVERY_COUNT, msg.getDeliveryCount());
        jmsMsg.setStringProperty(MESSAGE_ID, msg.getMessageId());
        jmsMsg.setStringProperty(CLIENT_ID, msg.getClientId());
        jmsMsg.setStringProperty(INTERACTION_ID, msg.getInteractionId());
        if (msg instanceof CSFResponseMessage) {
            CSFResponseMessage response = (CSFResponseMessage) msg;
            jmsMsg.setStringProperty(REF_TO_MESSAGE_ID, response.getRefToMessageId());
            jmsMsg.setStringProperty(REF_TO_CLIENT_ID, response.getRefToClientId());
            jmsMsg.setStringProperty(REF_TO_INTERACTION_ID, response.getRefToInteractionId());
        }
        Iterator it = msg.getPropertyNames().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            jmsMsg.setObjectProperty(USER_PROPERTY_PREFIX + name, msg.getProperty(name));
        }
        return jmsMsg;
    }

    /**
     * The queue named by the channel's Destination property.
     */
    Queue getQueue() throws NamingException {
        return lookupQueue(CSFMessageChannelImpl.PROPERTY_DESTINATION);
    }

    /**
     * A connection from the connection factory named by the channel's ConnectionFactory property.
     */
    Connection createConnection() throws NamingException, JMSException {
        return ((ConnectionFactory) new InitialContext().lookup(
            getTransportProperty(CSFMessageChannelImpl.PROPERTY_CONNECTION_FACTORY))).createConnection();
    }

    private Queue lookupQueue(String property) throws NamingException {
        return (Queue) new InitialContext().lookup(getTransportProperty(property));
    }

    static void close(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (JMSException e) {
            // nothing more to do once the work is done or has failed
        }
    }
}
