/*
 * Parses a response header into a CSFResponseMessageImpl, on top of the client and message ids
 * handled by ServiceHeaderHandler. A requestState child goes to an AnyHandler and an errorList
 * child goes to an ErrorListHandler. The refTo ids and messageCode are plain text children.
 * startElement resets every field and the message, the child callbacks fill the fields, and
 * endElement creates the message, sets the fields and adds each collected CSFError in list order.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.CSFError;
import com.ixvivan.spine.csf.message.CSFResponseMessageImpl;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class ResponseHeaderHandler
    extends ServiceHeaderHandler
{

    private static final Logger log =
        Logger.getLogger(ResponseHeaderHandler.class);

    private static final String ELEMENT_REQUEST_STATE =
        "requestState";

    private static final String ELEMENT_REF_TO_MESSAGE_ID =
        "refToMessageId";

    private static final String ELEMENT_REF_TO_INTERACTION_ID =
        "refToInteractionId";

    private static final String ELEMENT_REF_TO_CLIENT_ID =
        "refToClientId";

    private static final String ELEMENT_MESSAGE_CODE =
        "messageCode";

    private static final String ELEMENT_ERROR_LIST =
            "errorList";

    private String requestState = null;

    private String refToMessageId = null;

    private String refToInteractionId = null;

    private String refToClientId = null;

    private String messageCode = null;

    /**
     * Starts as this handler's own list but is replaced by the ErrorListHandler's list once an
     * errorList child ends.
     */
    private List errorList = new LinkedList();

    private AnyHandler requestStateHandler = new AnyHandler();

    /**
     * Created once and reused for each errorList child of every header this object parses.
     */
    private ErrorListHandler errorListHandler = new ErrorListHandler();

    public ResponseHeaderHandler()
    {
        super();
    }

    public StructureHandler startChild(String uri,
                                       String lname,
                                       String qname,
                                       Attributes attrs)
    {

        super.startChild(uri,
                         lname,
                         qname,
                         attrs);

        super.saveElementPrefixMappings(lname);

        // Only these two names replace the handler picked by the superclass; other children keep
        // it.
        if (lname.equals(ELEMENT_REQUEST_STATE))
        {
            handler = requestStateHandler;
        }
        else if (lname.equals(ELEMENT_ERROR_LIST))
        {
            handler = errorListHandler;
        }

        return handler;
    }

    public void startElement(String uri,
                             String lname,
                             String qname,
                             Attributes attrs)
    {
        super.startElement(uri,
                           lname,
                           qname,
                           attrs);
        requestState = null;
        refToMessageId = null;
        refToInteractionId = null;
        refToClientId = null;
        messageCode = null;
        // After an earlier errorList child this field is the ErrorListHandler's own list, so
        // clearing it here empties that list too.
        errorList.clear();
        // Nulled so that no message from a previous header stays visible until endElement builds a
        // new one.
        message = null;
    }

    public void endElement(String uri,
                           String lname,
                           String qname,
                           String content)
    {
        // Created before super.endElement, so the superclass call runs on a response message; the
        // cast below expects the field to still hold a CSFResponseMessageImpl.
        message = new CSFResponseMessageImpl(clientId,
                                             messageId);

        super.endElement(uri,
                         lname,
                         qname,
                         content);

        CSFResponseMessageImpl resp = (CSFResponseMessageImpl) message;

        resp.setRequestState(requestState);
        resp.setRefToMessageId(refToMessageId);
        resp.setRefToInteractionId(refToInteractionId);
        resp.setRefToClientId(refToClientId);
        resp.setMessageCode(messageCode);

        // Each error is added individually; with no errorList child the list is empty and resp
        // gets no errors.
        Iterator it = errorList.iterator();
        while (it.hasNext())
        {
            CSFError error = (CSFError)it.next();
            resp.addError(error);
        }

    }

    public void endStructureChild(String uri,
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
            requestState = requestStateHandler.getAny();
        }
        else if (lname.equals(ELEMENT_ERROR_LIST))
        {
            // Takes the handler's list object itself rather than copying entries, so it holds
            // exactly the errors collected for this errorList child.
            errorList = errorListHandler.getErrorList();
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
        // Example: refToMessageId content abc sets refToMessageId to abc; a text child with any
        // other name changes none of these fields.
        if (lname.equals(ELEMENT_REF_TO_CLIENT_ID))
        {
            refToClientId = content;
        }
        else if (lname.equals(ELEMENT_REF_TO_INTERACTION_ID))
        {
            refToInteractionId = content;
        }
        else if (lname.equals(ELEMENT_REF_TO_MESSAGE_ID))
        {
            refToMessageId = content;
        }
        else if (lname.equals(ELEMENT_MESSAGE_CODE))
        {
            messageCode = content;
        }
    }

}
