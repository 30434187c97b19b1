/*
 * Checks that messages written by the CSF wrapper formatter come back from the CSF wrapper parser
 * with the same header fields, role fields and payload. Most tests take a message from the factory
 * that setUp rebuilds, fill the shared header with fillHeader, pass it through roundTrip (format,
 * then parse) and compare with assertHeader plus checks for their own message type. The header
 * carries XML special characters and a namespaced payload, so every path exercises escaping and
 * namespace handling. The last tests parse a hand-written envelope and expect malformed text and
 * an unknown wrapper type to be refused.
 */
package com.ixvivan.spine.csf.wrapper;

import com.ixvivan.spine.csf.CSFError;
import com.ixvivan.spine.csf.CSFEvent;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFFactory;
import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.xml.sax.DateUtils;

import java.util.Arrays;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Formats messages through CSFWrapperFormatterFactory and parses them back through
 * CSFWrapperParserFactory.
 */
public class CSFEnvelopeRoundTripTest extends TestCase {

    /**
     * Rebuilt before each test, so no message state carries over from one test to the next.
     */
    private CSFFactory factory;

    protected void setUp() throws Exception {
        factory = CSFFactoryBuilder.getFactory();
    }

    private static String format(CSFMessage msg) throws CSFException {
        return CSFWrapperFormatterFactory.getMessageFormatter("CSF").format(msg);
    }

    /**
     * Any field the formatter drops or the parser misreads shows up as a difference between the
     * sent and the returned message.
     */
    private static CSFMessage roundTrip(CSFMessage msg) throws CSFException {
        return CSFWrapperParserFactory.getMessageParser("CSF").parse(format(msg));
    }

    /**
     * The interaction id holds <, &, > and a double quote, so the envelope has to escape them and
     * the parser has to restore them. One reference id has a null extension, two destinations
     * share a root, and the payload has an entity and a prefixed namespace that must come back as
     * the same string.
     */
    private static void fillHeader(CSFMessage msg) {
        msg.setInteractionId("INT<&>\"1");
        msg.setConversationId("CONV");
        msg.setServiceId("SVC");
        msg.setVersion("V3");
        msg.setMessageSize(new Integer(42));
        msg.setNoPerfLog(true);
        msg.addAuthor(new CSFIdentifier("1.2", "author"));
        msg.addReferenceId(new CSFIdentifier("1.3", null));
        msg.addSource(new CSFIdentifier("1.4", "from"));
        msg.addDestination(new CSFIdentifier("1.5", "to1"));
        msg.addDestination(new CSFIdentifier("1.5", "to2"));
        msg.addEvent(new CSFEvent("created", "now"));
        msg.setPayload("<x:a at=\"v\" xmlns:x=\"urn:x\"><x:b>a &amp; b</x:b></x:a>");
    }

    /**
     * The client id is never set by fillHeader, so the expected TESTCLIENT is a value the message
     * gets without it.
     */
    private static void assertHeader(CSFMessage sent, CSFMessage got) {
        assertEquals(sent.getMessageId(), got.getMessageId());
        assertEquals("TESTCLIENT", got.getClientId());
        assertEquals("INT<&>\"1", got.getInteractionId());
        assertEquals("CONV", got.getConversationId());
        assertEquals("SVC", got.getServiceId());
        assertEquals("V3", got.getVersion());
        assertEquals(new Integer(42), got.getMessageSize());
        assertTrue(got.getNoPerfLog());
        // Creation times are compared through DateUtils' format, not as Date objects, so only the
        // precision that format writes has to survive.
        assertEquals(DateUtils.getFormat().format(sent.getCreationTime()),
                DateUtils.getFormat().format(got.getCreationTime()));
        assertEquals(sent.getAuthors(), got.getAuthors());
        assertEquals(sent.getReferenceIds(), got.getReferenceIds());
        assertEquals(sent.getSources(), got.getSources());
        assertEquals(sent.getDestinations(), got.getDestinations());
        // Only the first event is read, because fillHeader adds exactly one.
        CSFEvent event = (CSFEvent) got.getEvents().iterator().next();
        assertEquals("created", event.getType());
        assertEquals("now", event.getValue());
        assertEquals(sent.getPayload(), got.getPayload());
    }

    /**
     * doRBAC and the patient sealed-envelope flag are left unset, so the asserts also show that
     * unset flags come back false.
     */
    public void testRequestKeepsItsHeaderStateBatchAndPayload() throws Exception {
        CSFRequestMessage request = factory.newRequestMessage();
        fillHeader(request);
        request.setRequestState("<s:state xmlns:s=\"urn:s\">3</s:state>");
        request.setDoLR(true);
        request.setDoSealedEnvelopeClinician(true);
        // The manifest is nested XML compared as a string, with its empty element written as a
        // start and end tag pair.
        request.setBatchManifestPayload("<batchManifest><item><referenceId root=\"9\"></referenceId></item></batchManifest>");
        request.setBatchMessageCount(5);
        request.setBatchSequenceNumber(2);

        CSFRequestMessage got = (CSFRequestMessage) roundTrip(request);

        assertHeader(request, got);
        assertEquals(request.getRequestState(), got.getRequestState());
        assertTrue(got.getDoLR());
        assertFalse(got.getDoRBAC());
        assertFalse(got.getDoSealedEnvelopePatient());
        assertTrue(got.getDoSealedEnvelopeClinician());
        assertEquals(request.getBatchManifestPayload(), got.getBatchManifestPayload());
        assertEquals(5, got.getBatchMessageCount());
        assertEquals(2, got.getBatchSequenceNumber());
    }

    /**
     * The response is made from a request, so its reference fields and request state come from
     * that request. fillHeader later replaces the response's own interaction id but not
     * refToInteractionId, which must stay REQ.
     */
    public void testResponseKeepsReferencesAndErrors() throws Exception {
        CSFRequestMessage request = factory.newRequestMessage();
        request.setInteractionId("REQ");
        request.setRequestState("<state></state>");
        CSFResponseMessage response = factory.newResponseMessage(request);
        fillHeader(response);
        response.setMessageCode("MC");
        CSFError error = new CSFError();
        error.setDescription("bad & worse");
        error.setMessageCodeDetail("D1");
        error.setSeverity("high");
        error.setCodeSystem("1.9");
        response.addError(error);
        // A second, empty error checks that an error with no fields set still comes back, in
        // second place, with a null description.
        response.addError(new CSFError());

        CSFResponseMessage got = (CSFResponseMessage) roundTrip(response);

        assertHeader(response, got);
        assertEquals(request.getMessageId(), got.getRefToMessageId());
        assertEquals("REQ", got.getRefToInteractionId());
        assertEquals("TESTCLIENT", got.getRefToClientId());
        assertEquals("MC", got.getMessageCode());
        assertEquals("<state></state>", got.getRequestState());
        // No refToPayloadId was set on this response, so it must still be null after the round
        // trip.
        assertNull(got.getRefToPayloadId());
        assertEquals(2, got.getErrors().size());
        Iterator errors = got.getErrors().iterator();
        CSFError first = (CSFError) errors.next();
        assertEquals("bad & worse", first.getDescription());
        assertEquals("D1", first.getMessageCodeDetail());
        assertEquals("high", first.getSeverity());
        assertEquals("1.9", first.getCodeSystem());
        assertNull(((CSFError) errors.next()).getDescription());
    }

    /**
     * A response made without a request is written with a queryResponseHeader, as the check on the
     * formatted text shows. Its refToPayloadId must survive, and no errors may appear.
     */
    public void testQueryResponseKeepsRefToPayloadId() throws Exception {
        CSFResponseMessage response = factory.newResponseMessage();
        fillHeader(response);
        response.setRefToPayloadId("P1");

        CSFResponseMessage got = (CSFResponseMessage) roundTrip(response);

        assertTrue(format(response).indexOf("<queryResponseHeader") >= 0);
        assertHeader(response, got);
        assertEquals("P1", got.getRefToPayloadId());
        assertTrue(got.getErrors().isEmpty());
    }

    public void testNotificationWithoutPayloadOrBatch() throws Exception {
        CSFNotification notification = factory.newNotification();
        fillHeader(notification);
        // Clearing the payload checks that an envelope without one still parses. assertHeader then
        // compares null with null.
        notification.setPayload(null);

        CSFMessage got = roundTrip(notification);

        assertTrue(got instanceof CSFNotification);
        // The parsed message must be a plain notification, not one of the request or response
        // types.
        assertFalse(got instanceof CSFRequestMessage || got instanceof CSFResponseMessage);
        assertHeader(notification, got);
        assertNull(got.getBatchManifestPayload());
        assertEquals(0, got.getBatchMessageCount());
    }

    /**
     * The hl7 prefix is declared on the SOAP Envelope and the rim prefix on requestHeader. The
     * response built from the parsed request must declare both again, so its payload and the
     * copied request state keep prefixes that resolve.
     */
    public void testResponseToParsedRequestDeclaresTheRequestNamespaces() throws Exception {
        String text = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:hl7=\"urn:hl7-org:v3\">"
                + "<soap:Header><requestHeader xmlns:rim=\"urn:rim\"><messageId>M1</messageId><clientId>C1</clientId>"
                + "<interactionId>REQ</interactionId><requestState><rim:s></rim:s></requestState></requestHeader></soap:Header>"
                + "<soap:Body><servicePayload><hl7:q/></servicePayload></soap:Body></soap:Envelope>";
        CSFRequestMessage request = (CSFRequestMessage) CSFWrapperParserFactory.getMessageParser("CSF").parse(text);
        // requestState comes back as its inner XML, with the rim prefix as written.
        assertEquals("<rim:s></rim:s>", request.getRequestState());
        CSFResponseMessage response = factory.newResponseMessage(request);
        response.setPayload("<hl7:answer></hl7:answer>");

        String formatted = format(response);
        CSFResponseMessage got = (CSFResponseMessage) CSFWrapperParserFactory.getMessageParser("CSF").parse(formatted);

        // The formatted text is the assert message, so a failure shows the whole envelope.
        assertTrue(formatted, formatted.indexOf("xmlns:hl7=\"urn:hl7-org:v3\"") > 0);
        assertTrue(formatted, formatted.indexOf("<responseHeader xmlns:rim=\"urn:rim\">") > 0);
        assertEquals("<hl7:answer></hl7:answer>", got.getPayload());
        assertEquals("<rim:s></rim:s>", got.getRequestState());
        assertEquals("M1", got.getRefToMessageId());
    }

    public void testTextThatIsNotAnEnvelopeIsRefused() throws Exception {
        CSFWrapperParser parser = CSFWrapperParserFactory.getMessageParser("CSF");
        // The three inputs are text that is not XML, XML that is not well formed, and well-formed
        // XML with no SOAP namespace and no header.
        String[] bad = {"not xml", "<a><b></a>", "<Envelope><Body/></Envelope>"};
        for (int i = 0; i < bad.length; i++) {
            try {
                parser.parse(bad[i]);
                fail("parsed " + bad[i]);
            } catch (CSFException expected) {
            }
        }
        // Asking for a parser by a wrapper type other than CSF must throw a CSFException.
        try {
            CSFWrapperParserFactory.getMessageParser("HL7");
            fail("HL7 has no parser");
        } catch (CSFException expected) {
        }
    }
}
