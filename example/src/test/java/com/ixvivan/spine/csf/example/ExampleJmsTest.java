/*
 * Drives the example webapp's JMS consumers, started once per class by ExampleWebappTest, both
 * through the example client and through messages put straight on broker queues. The retry tests
 * put a request without payload, which the listener refuses. They then take the message from a
 * later queue and read its csfDeliveryCount, whose value tells the failure paths apart.
 */
package com.ixvivan.spine.csf.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvivan.spine.csf.CSFRequestMessage;

import javax.jms.Message;
import javax.jms.TextMessage;

import org.junit.Test;

/**
 * Over JMS: the example client and plain JMS messages against the consumer beans of the
 * example webapp.
 */
public class ExampleJmsTest extends ExampleWebappTest {

    /** Puts a request without payload on a queue and returns its message id. */
    static String putRequestWithoutPayload(String queue, int responseMode) throws Exception {
        // The null payload makes the listener fail, which sends the message into the failure
        // handling under test.
        CSFRequestMessage request = ExampleServer.request("JMS_ECHO", null);
        // messageId lets requeuedCount select this message later. The delivery count starts at 1.
        ExampleServer.put(queue, ExampleServer.envelope(request),
            "messageId", request.getMessageId(), "csfWrapperType", "CSF", "csfDeliveryCount", new Integer(1),
            "csfResponseMode", new Integer(responseMode));
        return request.getMessageId();
    }

    private static int requeuedCount(String queue, String messageId) throws Exception {
        // Selecting by messageId keeps messages left on the queue by other tests from being taken.
        Message message = ExampleServer.take(queue, "messageId = '" + messageId + "'");
        assertNotNull("nothing reached " + queue, message);
        // take returns null when nothing arrives within 20 s, and the assertNotNull above catches
        // that case.
        return message.getIntProperty("csfDeliveryCount");
    }

    @Test
    public void synchronousRequestIsAnsweredOnItsReplyTo() throws Exception {
        String[] result = ExampleServer.client("request", "JMS_ECHO", "<j>2</j>");
        assertEquals(result[1], "0", result[0]);
        assertTrue(result[1], result[1].contains("<echo length=\"8\"><j>2</j></echo>"));
    }

    @Test
    public void pingIsAnsweredByTheConsumer() throws Exception {
        // No payload is sent, and only the client's exit code is checked.
        String[] result = ExampleServer.client("request", "PING");
        assertEquals(result[1], "0", result[0]);
    }

    @Test
    public void notificationReachesItsListener() throws Exception {
        String[] result = ExampleServer.client("notify", "JMS_NOTE", "<n>jms</n>");
        assertEquals(result[1], "0", result[0]);
        assertTrue(ExampleServer.printed(": <n>jms</n>"));
    }

    @Test
    public void objectNotificationReachesItsListener() throws Exception {
        String[] result = ExampleServer.client("notify", "JMS_OBJECT_NOTE", "<n>object</n>");
        assertEquals(result[1], "0", result[0]);
        assertTrue(ExampleServer.printed(": <n>object</n>"));
    }

    @Test
    public void recoverableFailureGoesThroughTheRetryStagesToTheFinalQueue() throws Exception {
        // A recoverable failure (mode 1) reaches CSF.FINAL with a delivery count of 4.
        assertEquals(4, requeuedCount("CSF.FINAL", putRequestWithoutPayload("CSF.IN", 1)));
    }

    @Test
    public void unrecoverableFailureGoesToFinalRetry() throws Exception {
        // An unrecoverable failure (mode 0) reaches CSF.FINAL with a count of 2, a shorter path
        // than the recoverable one.
        assertEquals(2, requeuedCount("CSF.FINAL", putRequestWithoutPayload("CSF.IN", 0)));
    }

    @Test
    public void failureUnderNonXADLQIsSentToThatQueue() throws Exception {
        // The same recoverable failure put on CSF.IN.NONXA ends on CSF.NONXADLQ with a count of 2.
        assertEquals(2, requeuedCount("CSF.NONXADLQ", putRequestWithoutPayload("CSF.IN.NONXA", 1)));
    }

    @Test
    public void messageThatCannotBeUnmarshalledIsResentUnchanged() throws Exception {
        // The marker property is the only way to select this message, and its text must reach
        // CSF.FINAL unchanged.
        ExampleServer.put("CSF.IN", "not an envelope", "marker", "garbage");
        TextMessage message = (TextMessage) ExampleServer.take("CSF.FINAL", "marker = 'garbage'");
        assertNotNull(message);
        assertEquals("not an envelope", message.getText());
    }
}
