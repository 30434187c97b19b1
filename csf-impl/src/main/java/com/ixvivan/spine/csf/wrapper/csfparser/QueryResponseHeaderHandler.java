/*
 * Extends the response header handler to also read a refToPayloadId text child and set it on the
 * CSFResponseMessageImpl the parent builds. Every callback first delegates to
 * ResponseHeaderHandler and then adds the payload id step, so the parent's fields and message are
 * complete before this class touches them.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.message.CSFResponseMessageImpl;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class QueryResponseHeaderHandler
        extends ResponseHeaderHandler
{
    private static final Logger log = Logger.getLogger(
            QueryResponseHeaderHandler.class);

    private static final String ELEMENT_REF_TO_PAYLOAD_ID = "refToPayloadId";

    private String refToPayloadId = null;

    public QueryResponseHeaderHandler()
    {
        super();
    }

    public StructureHandler startChild(String uri,
                                       String lname,
                                       String qname,
                                       Attributes attrs)
    {

        // Adds no child handlers of its own; the handler chosen by the superclass is returned
        // unchanged.
        super.startChild(uri,
                         lname,
                         qname,
                         attrs);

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

        // Cleared after the parent's reset, so a header without refToPayloadId gets null rather
        // than the previous header's value.
        refToPayloadId = null;
    }

    public void endElement(String uri,
                           String lname,
                           String qname,
                           String content)
    {
        super.endElement(uri,
                         lname,
                         qname,
                         content);

        // The cast relies on ResponseHeaderHandler.endElement, run just above, having assigned a
        // CSFResponseMessageImpl to message.
        CSFResponseMessageImpl resp = (CSFResponseMessageImpl) message;
        resp.setRefToPayloadId(refToPayloadId);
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

        if (lname.equals(ELEMENT_REF_TO_PAYLOAD_ID))
        {
            refToPayloadId = content;
        }
    }
}
