package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.message.CSFMessageImpl;
import com.ixvivan.spine.csf.wrapper.CSFEnvelopeHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import org.xml.sax.Attributes;

/**
 * An Envelope handler that handles the outer CSF envolope element. In turn it
 * creates handlers for the header and the body.
 */
public class EnvelopeHandler extends StructureHandlerBase implements CSFEnvelopeHandler {

    /** The header child handler */
    private SoapHeaderHandler headerHandler = new SoapHeaderHandler();

    /** The name of the body child element. */
    public static final String ELEMENT_BODY = "Body";

    /** The body handler child handler. */
    private SoapBodyHandler bodyHandler = new SoapBodyHandler();

    /** The managed message object. */
    private CSFMessage message = null;

    /** The name of the header child element. */
    public static final String ELEMENT_HEADER = "Header";
    
    /** {@inheritDoc} */
    public StructureHandler startChild(String uri,
                                       String lname,
                                       String qname,
                                       Attributes attrs) {
        // Prefix mappings are recorded before deciding which handler takes the child.
        super.saveElementPrefixMappings(lname);
        if (lname.equals(ELEMENT_HEADER)) {
            return headerHandler;
        } else if (lname.equals(ELEMENT_BODY)) {
            return bodyHandler;
        } else {
            // Children other than Header and Body are unhandled.
            return null;
        }
    }

    /** {@inheritDoc} */
    public CSFMessage getMessage() {
        return message;
    }

    /** {@inheritDoc} */
    public void endStructureChild(String uri,
                                  String lname,
                                  String qname,
                                  StructureHandler handler) {

        // The message exists only once Header has ended, so Body must follow Header. Otherwise
        // message is still null when Body ends.
        if (lname.equals(ELEMENT_HEADER)) {
            this.message = headerHandler.getMessage();
            // Header mappings override envelope mappings on the same prefix. The cast requires the
            // header handler to return a CSFMessageImpl.
            super.getPrefixMappings().putAll(headerHandler.getPrefixMappings());
            ((CSFMessageImpl)message).setNamespaces(super.getPrefixMappings());
        } else if (lname.equals(ELEMENT_BODY)) {
            this.message.setBatchManifestPayload(bodyHandler.getBatchManifestPayload());
            this.message.setPayload(bodyHandler.getPayload());
        }
    }

}
