/*
 * Reads four text fields of an error element from its direct children by local name: description,
 * messageCodeDetail, messageSeverity and codeSystem. startElement clears them, and endDirectChild
 * fills the matching one as each child ends. The getters expose the result once the element is
 * done.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

/**
 * A handler for the errorProducer element tree.
 */
public class ErrorHandler extends StructureHandlerBase {

    /**
     * Logger
     */
    private static final Logger log = Logger.getLogger(ErrorHandler.class);

    /** Constants */
    public static final String ELEMENT_DESCRIPTION = "description";

    /** Constants */
    public static final String ELEMENT_MESSAGE_CODE_DETAIL = "messageCodeDetail";

    /** Constants */
    public static final String ELEMENT_MESSAGE_SEVERITY = "messageSeverity";

    /** Constants */
    public static final String ELEMENT_CODE_SYSTEM = "codeSystem";

    /** The compound error description. */
    private String description = null;

    /** The compound messageCodeDetail. */
    private String messageCodeDetail = null;

    /** The compound messageSeverity. */
    private String messageSeverity = null;

    /** The compound codeSystem. */
    private String codeSystem = null;

    /** {@inheritDoc} */
    public void startElement(String uri,
                             String lname,
                             String qname,
                             Attributes attrs) {

        // Reset so that a handler reused for another error element does not carry over values. A
        // field whose child is absent stays null.
        description = null;
        messageCodeDetail = null;
        messageSeverity = null;
        codeSystem = null;
    }

    /** {@inheritDoc} */
    public void endDirectChild(String uri,
                               String lname,
                               String qname,
                               String content) {

        // Only the local name is compared, exactly and without checking the namespace uri. A
        // repeated child overwrites the earlier value, and any other child is ignored.
        if (lname.equals(ELEMENT_DESCRIPTION)) {
            description = content;
        } else if (lname.equals(ELEMENT_MESSAGE_CODE_DETAIL)) {
            messageCodeDetail = content;
        } else if (lname.equals(ELEMENT_MESSAGE_SEVERITY)) {
            messageSeverity = content;
        } else if (lname.equals(ELEMENT_CODE_SYSTEM)) {
            codeSystem = content;
        }
    }

    /**
     * Null if the last element parsed had no description child.
     */
    public String getDescription() {
        return description;
    }

    public String getMessageCodeDetail() {
        return messageCodeDetail;
    }

    public String getMessageSeverity() {
        return messageSeverity;
    }

    public String getCodeSystem() {
        return codeSystem;
    }

}
