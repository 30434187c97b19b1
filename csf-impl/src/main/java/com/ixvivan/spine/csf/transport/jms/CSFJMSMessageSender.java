package com.ixvivan.spine.csf.transport.jms;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.channel.CSFMessageChannelImpl;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.NamingException;

/*-------------------------------------------------------------------------*/
/**
 * CSFJMSMessageSender
 * <p>
 * Sends one message, either a CSF message or a JMS message delivered earlier, over the
 * connection factory of its transport channel.
 * </p>
 */
class CSFJMSMessageSender {

    /** The CSF message to send, or null when a JMS message is resent. */
    private CSFMessage message;

    /** The JMS message to resend unchanged. */
    private Object rawMessage;

    private CSFJMSTransportChannel channel;

    /**
     * Constructs an instance given a JMS message.
     *
     * @param message    JMS message to send
     * @param channel    transport channel for sending the message
     */
    CSFJMSMessageSender(Object message, CSFJMSTransportChannel channel) {
        this.rawMessage = message;
        this.channel = channel;
    }

    /**
     * Creates an instance given a CSF message.
     *
     * @param message    CSF message to send
     * @param channel    transport channel for sending the message
     */
    CSFJMSMessageSender(CSFMessage message, CSFJMSTransportChannel channel) {
        this.message = message;
        this.channel = channel;
    }

    CSFJMSTransportChannel getChannel() {
        return channel;
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Sends the message to the queue, applying the channel's DeliveryMode, Priority and
     * TimeToLive where they are set.
     *
     * @throws CSFException if the message can't be sent
     */
    void send() throws CSFException {
        Connection connection = null;
        try {
            connection = channel.createConnection();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(getQueue());
            String deliveryMode = channel.getTransportProperty(CSFMessageChannelImpl.PROPERTY_DELIVERY_MODE);
            if (deliveryMode != null) {
                producer.setDeliveryMode(Integer.parseInt(deliveryMode));
            }
            String priority = channel.getTransportProperty(CSFMessageChannelImpl.PROPERTY_PRIORITY);
            if (priority != null) {
                producer.setPriority(Integer.parseInt(priority));
            }
            String timeToLive = channel.getTransportProperty(CSFMessageChannelImpl.PROPERTY_TIME_TO_LIVE);
            if (timeToLive != null) {
                producer.setTimeToLive(Long.parseLong(timeToLive));
            }
            producer.send(message == null ? (Message) rawMessage : createJMSMessage(session, message));
        } catch (JMSException e) {
            throw new CSFException("Failed to send JMS message", e);
        } catch (NamingException e) {
            throw new CSFException("Failed to look up JMS resource", e);
        } finally {
            CSFJMSTransportChannel.close(connection);
        }
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Creates a JMS message from a CSF message.
     *
     * @param session for creating the message
     * @param message for creating the JMS message
     * @return a JMS message
     * @throws JMSException if the message can't be created
     * @throws CSFException if the message can't be formatted
     */
    Message createJMSMessage(Session session, CSFMessage message) throws JMSException, CSFException {
        return getChannel().createJMSMessage(session, message);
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
