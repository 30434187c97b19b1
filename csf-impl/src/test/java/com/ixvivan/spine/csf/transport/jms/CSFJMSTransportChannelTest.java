/*
 * Sends messages through the factory's sender and requestor, then reads them back with a plain JMS
 * session to check the properties, body type, priority and parsing the channel applies. Each read
 * selects on the messageId property, so messages other tests leave on the queue do not interfere.
 * A responder thread stands in for the far side in the request test.
 */
package com.ixvivan.spine.csf.transport.jms;

import com.ixvivan.spine.csf.CSFError;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFFactory;
import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import junit.framework.TestCase;

/**
 * CSFSender and CSFRequestor over JMS against an embedded ActiveMQ broker, through the names that
 * the test jndi.properties binds.
 */
public class CSFJMSTransportChannelTest extends TestCase {

    private CSFFactory factory;
    private Connection connection;
    private Session session;

    protected void setUp() throws Exception {
        factory = CSFFactoryBuilder.getFactory();
        connection = ((ConnectionFactory) new InitialContext().lookup("ConnectionFactory")).createConnection();
        // Started so the consumers created in receive can take delivery.
        connection.start();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    protected void tearDown() throws Exception {
        connection.close();
    }

    private Message receive(CSFMessage msg) throws Exception {
        // Selects on the messageId property the channel sets, so only this message is taken from
        // the shared jms/in queue.
        MessageConsumer consumer = session.createConsumer((javax.jms.Queue) new InitialContext().lookup("jms/in"),
                "messageId = '" + msg.getMessageId() + "'");
        // Waits at most ten seconds, failing with the message id if nothing comes.
        Message received = consumer.receive(10000);
        consumer.close();
        assertNotNull("nothing arrived for " + msg.getMessageId(), received);
        return received;
    }

    private CSFMessage address(CSFMessage msg, String interactionId) {
        msg.setInteractionId(interactionId);
        msg.addSource(new CSFIdentifier("1", "from"));
        msg.addDestination(new CSFIdentifier("1", "to"));
        msg.setPayload("<p>" + interactionId + "</p>");
        return msg;
    }

    public void testSendPutsATextOrObjectMessageOnTheRoutedQueue() throws Exception {
        CSFNotification text = (CSFNotification) address(factory.newNotification(), "NOTIFY");
        text.setProperty("colour", "blue");
        // OBJNOTIFY is expected to route with MessageType Object, so this one travels as an
        // ObjectMessage holding the message itself.
        CSFResponseMessage object = (CSFResponseMessage) address(factory.newResponseMessage(), "OBJNOTIFY");
        CSFError error = new CSFError();
        error.setDescription("refused");
        object.addError(error);

        factory.newSender().send(text);
        factory.newSender().send(object);

        TextMessage textMessage = (TextMessage) receive(text);
        assertEquals("CSF", textMessage.getStringProperty("csfWrapperType"));
        assertEquals(1, textMessage.getIntProperty("csfDeliveryCount"));
        // A plain send is expected to carry response mode 1; the synchronous request below carries
        // 0.
        assertEquals(1, textMessage.getIntProperty("csfResponseMode"));
        assertEquals("TESTCLIENT", textMessage.getStringProperty("clientId"));
        assertEquals("NOTIFY", textMessage.getStringProperty("interactionId"));
        // User properties go out prefixed with usr, so colour arrives as usrcolour.
        assertEquals("blue", textMessage.getStringProperty("usrcolour"));
        // Priority 7 comes from the route's Priority property, applied to the producer before
        // sending.
        assertEquals(7, textMessage.getJMSPriority());
        CSFMessage parsed = new CSFJMSDeliveredMessageBuilder().getCSFDeliveredMessage(textMessage).getMsg();
        assertEquals("<p>NOTIFY</p>", parsed.getPayload());
        // Parsing keeps the JMS properties in the message context under their prefixed names.
        assertEquals("blue", ((CSFJMSMessageContext) parsed.getContext()).getProperty("usrcolour"));

        ObjectMessage objectMessage = (ObjectMessage) receive(object);
        CSFResponseMessage read = (CSFResponseMessage) objectMessage.getObject();
        assertEquals("<p>OBJNOTIFY</p>", read.getPayload());
        // The error list survives because the whole message object travels, not a formatted
        // envelope.
        assertEquals("refused", ((CSFError) read.getErrors().iterator().next()).getDescription());
        assertEquals("OBJNOTIFY", objectMessage.getStringProperty("interactionId"));
    }

    public void testAMessageNeitherTextNorObjectIsACSFException() throws Exception {
        try {
            new CSFJMSDeliveredMessageBuilder().getCSFDeliveredMessage(session.createBytesMessage());
            fail("a bytes message was unmarshalled");
        } catch (CSFException expected) {
        }
    }

    public void testSendWithoutRouteOrAddressIsRefused() throws Exception {
        try {
            factory.newSender().send(address(factory.newNotification(), "UNROUTED"));
            fail("sent without a route");
        } catch (CSFException expected) {
            // The failure message names the missing route by interaction id and client id joined
            // with a colon.
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("UNROUTED:TESTCLIENT") > 0);
        }
        CSFNotification unaddressed = factory.newNotification();
        unaddressed.setInteractionId("NOTIFY");
        try {
            // A routed message with no source or destination is refused as well.
            factory.newSender().send(unaddressed);
            fail("sent without source or destination");
        } catch (CSFException expected) {
        }
    }

    public void testRequestorReceivesTheAnswerSentToItsReplyTo() throws Exception {
        final CSFRequestMessage request = (CSFRequestMessage) address(factory.newRequestMessage(), "QUERY");
        // Holds any failure from the responder thread so the main thread can assert on it after
        // join.
        final Exception[] failure = new Exception[1];
        Thread responder = new Thread() {
            public void run() {
                try {
                    Message received = receive(request);
                    CSFRequestMessage got = (CSFRequestMessage) new CSFJMSDeliveredMessageBuilder()
                            .getCSFDeliveredMessage(received).getMsg();
                    // Made from the received request, which carries the requestor's reply-to, so
                    // it goes to that queue with the request's message id as correlation id.
                    CSFResponseMessage response = factory.newResponseMessage(got);
                    response.setInteractionId("ANSWER");
                    response.setPayload("<answer>" + got.getPayload() + "</answer>");
                    factory.newSender().send(response);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        responder.start();

        // Blocks up to ten seconds for the answer while the responder runs on the other thread.
        CSFResponseMessage response = factory.newRequestor(request).request(10000);

        responder.join();
        assertNull(failure[0]);
        assertEquals("<answer><p>QUERY</p></answer>", response.getPayload());
        assertEquals(request.getMessageId(), response.getRefToMessageId());
        assertEquals("ANSWER", response.getInteractionId());
    }

    public void testRequestorGivesUpWhenNoAnswerComes() throws Exception {
        CSFRequestMessage request = (CSFRequestMessage) address(factory.newRequestMessage(), "QUERY");
        try {
            // A 300 ms wait with no responder ends in a CSFException, not a null response.
            factory.newRequestor(request).request(300);
            fail("an answer came from nowhere");
        } catch (CSFException expected) {
        }
        // The request itself still reached jms/in, marked with response mode 0 for synchronous.
        assertEquals(0, receive(request).getIntProperty("csfResponseMode"));
    }
}
