package com.ixvivan.spine.csf.wrapper;

import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;

/**
 * An interface that must be supported by any appropriate SAX handler class that
 * is used to retrieve the CSFMessage object from a CSF wrapper. Used by the
 * default MessageParser implementation. Allows a custom implementation to be
 * plugged in declaratively.
 */
public interface CSFEnvelopeHandler extends StructureHandler {
    /**
     * Get the CSFMessage object from the parsed output.
     *
     * @return The parsed output form the wrapper.
     */
    public CSFMessage getMessage();
}
