/*
 * Checks the factory's new messages: each gets its own message id and the client id from the test
 * routing, and a response made from a request copies the request's ids, state and conversation and
 * swaps its addresses.
 */
package com.ixvivan.spine.csf.factory;

import com.ixvivan.spine.csf.CSFFactory;
import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;

import java.util.Collections;

import junit.framework.TestCase;

public class CSFFactoryImplTest extends TestCase {

    public void testMessagesTakeTheRoutedClientIdAndAResponseLinksToItsRequest() throws Exception {
        CSFFactory factory = CSFFactoryBuilder.getFactory();
        CSFRequestMessage request = factory.newRequestMessage();
        request.setInteractionId("QUERY");
        request.addSource(new CSFIdentifier("1", "from"));
        request.addDestination(new CSFIdentifier("1", "to"));
        request.setRequestState("<s></s>");
        request.setConversationId("C");

        CSFResponseMessage response = factory.newResponseMessage(request);

        assertEquals("TESTCLIENT", request.getClientId());
        assertEquals("TESTCLIENT", factory.newNotification().getClientId());
        // Ids differ between a request and its response, and between two requests.
        assertFalse(request.getMessageId().equals(response.getMessageId()));
        assertFalse(request.getMessageId().equals(factory.newRequestMessage().getMessageId()));
        assertEquals(request.getMessageId(), response.getRefToMessageId());
        assertEquals("QUERY", response.getRefToInteractionId());
        assertEquals("TESTCLIENT", response.getRefToClientId());
        assertEquals("<s></s>", response.getRequestState());
        assertEquals("C", response.getConversationId());
        // Sources and destinations are swapped so the response goes back to the sender; the
        // comparison relies on CSFIdentifier equality by root and extension.
        assertEquals(Collections.singletonList(new CSFIdentifier("1", "to")), response.getSources());
        assertEquals(Collections.singletonList(new CSFIdentifier("1", "from")), response.getDestinations());
        // A new response starts at delivery count 1.
        assertEquals(1, response.getDeliveryCount());
    }
}
