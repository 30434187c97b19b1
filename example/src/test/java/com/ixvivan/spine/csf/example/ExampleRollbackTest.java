/*
 * Starts the test deployment under src/test/webapp, whose RollbackListener counts its calls and
 * throws an exception that asks for rollback. It then puts a request without payload with response
 * mode 0 on CSF.IN. The request must reach CSF.FINAL with a delivery count of 2 after exactly one
 * listener call.
 */
package com.ixvivan.spine.csf.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.jms.Message;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A listener exception with rollback=true, in a test deployment whose listener asks for it.
 */
public class ExampleRollbackTest {

    @BeforeClass
    public static void start() throws Exception {
        ExampleServer.start("src/test/webapp");
    }

    @AfterClass
    public static void stop() {
        ExampleServer.stop();
    }

    @Test
    public void rolledBackMessageIsRedeliveredAndThenRequeued() throws Exception {
        String messageId = ExampleJmsTest.putRequestWithoutPayload("CSF.IN", 0);

        Message message = ExampleServer.take("CSF.FINAL", "messageId = '" + messageId + "'");

        assertNotNull("the redelivered message was not requeued to the final retry stage", message);
        assertEquals(2, message.getIntProperty("csfDeliveryCount"));
        assertEquals(1, RollbackListener.calls);
    }
}
