/*
 * Drives the example webapp's HTTP consumer end to end, with the webapp started once per class by
 * ExampleWebappTest. Client runs go through ExampleServer.client, which returns the exit code and
 * then the combined output. Other tests build a request in this JVM or post raw bodies to the
 * consumer servlet with a csfResponseMode header. Listener output is checked with
 * ExampleServer.printed.
 */
package com.ixvivan.spine.csf.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;

import org.junit.Test;

/**
 * Over HTTP: the example client against the servlet consumer of the example webapp.
 */
public class ExampleHttpTest extends ExampleWebappTest {

    @Test
    public void synchronousRequestReturnsTheListenersAnswer() throws Exception {
        String[] result = ExampleServer.client("request", "HTTP_ECHO", "<q>1</q>");
        // The client's output is the assert message, so a nonzero exit shows what the client
        // printed.
        assertEquals(result[1], "0", result[0]);
        assertTrue(result[1], result[1].contains("<echo length=\"8\"><q>1</q></echo>"));
    }

    @Test
    public void synchronousRequestKeepsLineBreaksAndCharactersBeyondLatin1() throws Exception {
        // The payload is 16 chars: 9 for "<q", the newline and n="1">, then 3 for the euro sign,
        // newline and l-stroke, then 4 for "</q>". The newline between the element name and the
        // attribute comes back as a space.
        CSFRequestMessage request = ExampleServer.request("HTTP_ECHO", "<q\nn=\"1\">\u20ac\n\u0142</q>");
        CSFResponseMessage response = CSFFactoryBuilder.getFactory().newRequestor(request).request();
        assertEquals("<echo length=\"16\"><q n=\"1\">\u20ac\n\u0142</q></echo>", response.getPayload());
    }

    @Test
    public void notificationReachesItsListener() throws Exception {
        String[] result = ExampleServer.client("notify", "HTTP_NOTE", "<n>http</n>");
        assertEquals(result[1], "0", result[0]);
        assertTrue(result[1], result[1].contains("accepted"));
        assertTrue(ExampleServer.printed(": <n>http</n>"));
    }

    @Test
    public void bodyThatIsNotAnEnvelopeAnswers500() throws Exception {
        // With response mode "0", a body the servlet cannot parse must give HTTP 500.
        assertEquals(500, ExampleServer.post("not an envelope", "0"));
    }

    @Test
    public void statusOtherThan200Or202IsACSFExceptionForTheSender() throws Exception {
        // No payload is given, so the listener refuses the request. The client must then exit with
        // 1 and print the sender's message about status 500.
        String[] result = ExampleServer.client("request", "HTTP_ECHO");
        assertEquals(result[1], "1", result[0]);
        assertTrue(result[1], result[1].contains("returned response code 500"));
    }

    @Test
    public void requestWithoutRouteNamesTheKey() throws Exception {
        String[] result = ExampleServer.client("request", "NOWHERE", "<q/>");
        assertEquals(result[1], "1", result[0]);
        // The missing route is reported by its key, the interaction id joined with EXAMPLE.
        assertTrue(result[1], result[1].contains("No channel configured for key: NOWHERE:EXAMPLE"));
    }

    @Test
    public void asynchronousPostIsAcceptedAndItsAnswerRoutedOn() throws Exception {
        CSFRequestMessage request = ExampleServer.request("HTTP_ECHO", "<later/>");

        // Response mode "1" is answered 202 at once, and the echo is later printed by onResponse.
        // The length is 15 because "<later/>" reaches the listener written out as
        // "<later></later>".
        assertEquals(202, ExampleServer.post(ExampleServer.envelope(request), "1"));
        assertTrue(ExampleServer.printed("Response to " + request.getMessageId() + ": <echo length=\"15\"><later></later></echo>"));
    }
}
