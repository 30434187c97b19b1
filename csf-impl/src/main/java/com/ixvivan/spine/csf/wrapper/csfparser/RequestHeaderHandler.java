/*
 * Parses a request header into a CSFRequestMessageImpl, on top of the client and message ids
 * handled by ServiceHeaderHandler. A requestState child is handed to an AnyHandler and its result
 * is kept as a string. The doLR, doRBAC and two sealed-envelope children are text elements parsed
 * as booleans. startElement resets every field, the child callbacks fill them, and endElement
 * creates the message and copies the fields into it, so values from one header do not carry into
 * the next.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.message.CSFRequestMessageImpl;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class RequestHeaderHandler
    extends ServiceHeaderHandler
{

    private static final Logger log =
        Logger.getLogger(RequestHeaderHandler.class);

    // ------------------------------------------------------------------ //
    // Constants
    // ------------------------------------------------------------------ //

    private static final String ELEMENT_REQUEST_STATE =
        "requestState";

    private static final String ELEMENT_DO_LR =
        "doLR";

    private static final String ELEMENT_DO_RBAC =
        "doRBAC";

    private static final String ELEMENT_DO_SEALED_ENVELOPE_PATIENT =
        "doSealedEnvelopePatient";

    private static final String ELEMENT_DO_SEALED_ENVELOPE_CLINICIAN =
        "doSealedEnvelopeClinician";

    private String requestState = null;

    /**
     * Each flag stays false unless a matching child holds the text true, compared without regard
     * to case.
     */
    private boolean doLR = false;

    private boolean doRBAC = false;

    private boolean doSealedEnvelopePatient = false;

    private boolean doSealedEnvelopeClinician = false;

    /**
     * Reused for each requestState child; its result is read in endStructureChild.
     */
    private AnyHandler requestStateHandler = new AnyHandler();


    public RequestHeaderHandler()
    {
        super();
    }


    public StructureHandler startChild(String uri,
                                       String lname,
                                       String qname,
                                       Attributes attrs)
    {

        // The superclass picks the default handler into the shared handler field; this method
        // overrides that choice only for requestState.
        super.startChild(uri,
                         lname,
                         qname,
                         attrs);

        // Runs for every child name, whichever handler ends up chosen.
        super.saveElementPrefixMappings(lname);

        if (lname.equals(ELEMENT_REQUEST_STATE))
        {
            handler = requestStateHandler;
        }

        return handler;
    }

    public
        void
        startElement(String uri,
                     String lname,
                     String qname,
                     Attributes attrs)
    {

        super.startElement(uri,
                           lname,
                           qname,
                           attrs);

        // Reset after the superclass reset, so a header lacking one of these children reports null
        // or false for it.
        requestState = null;

        doLR = false;

        doRBAC = false;

        doSealedEnvelopePatient = false;

        doSealedEnvelopeClinician = false;

    }

    public void endElement(String uri,
                           String lname,
                           String qname,
                           String content)
    {

        // Created before super.endElement, so the superclass call runs with a request message
        // already in the shared field; the cast below expects that field to still hold a
        // CSFRequestMessageImpl.
        message = new CSFRequestMessageImpl(clientId,
                                            messageId);

        super.endElement(uri,
                         lname,
                         qname,
                         content);

        CSFRequestMessageImpl request = (CSFRequestMessageImpl) message;

        request.setRequestState(requestState);

        request.setDoLR(doLR);

        request.setDoRBAC(doRBAC);

        request.setDoSealedEnvelopePatient(doSealedEnvelopePatient);

        request.setDoSealedEnvelopeClinician(doSealedEnvelopeClinician);

    }

    public
        void
        endStructureChild(String uri,
                          String lname,
                          String qname,
                          StructureHandler handler)
    {

        super.endStructureChild(uri,
                                lname,
                                qname,
                                handler);

        if (lname.equals(ELEMENT_REQUEST_STATE))
        {
            // getAny is read now, while requestStateHandler still holds this child's result.
            requestState = requestStateHandler.getAny();
        }
    }

    public void endDirectChild(String uri,
                               String lname,
                               String qname,
                               String content)
    {

        super.endDirectChild(uri,
                             lname,
                             qname,
                             content);

        if (lname.equals(ELEMENT_DO_LR))
        {
            // Boolean.valueOf gives true only for the text true in any letter case; for example
            // TRUE sets the flag, while 1, yes or null content give false.
            doLR = Boolean.valueOf(content).booleanValue();
        }
        else if (lname.equals(ELEMENT_DO_RBAC))
        {
            doRBAC = Boolean.valueOf(content).booleanValue();
        }
        else if (lname.equals(ELEMENT_DO_SEALED_ENVELOPE_PATIENT))
        {
            doSealedEnvelopePatient = Boolean.valueOf(content).booleanValue();
        }
        else if (lname.equals(ELEMENT_DO_SEALED_ENVELOPE_CLINICIAN))
        {
            doSealedEnvelopeClinician = Boolean.valueOf(content).booleanValue();
        }
    }

}
