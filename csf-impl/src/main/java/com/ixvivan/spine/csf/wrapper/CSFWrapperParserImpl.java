package com.ixvivan.spine.csf.wrapper;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.exceptions.CSFInitialisationException;
import com.ixvivan.spine.csf.exceptions.CSFXmlProcessingException;
import com.ixvivan.spine.csf.xml.sax.StructuredDocumentHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * A parser that runs a namespace-aware SAX parse of the wrapper text through the named
 * CSFEnvelopeHandler and returns the message it built.
 */
public class CSFWrapperParserImpl implements CSFWrapperParser {

    /** The CSFEnvelopeHandler class, created anew for each parse. */
    private String handlerClassName;

    public CSFWrapperParserImpl(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    /** {@inheritDoc} */
    public CSFMessage parse(String csfMessage) throws CSFException {
        CSFEnvelopeHandler handler = null;
        try {
            handler = (CSFEnvelopeHandler) Class.forName(handlerClassName).newInstance();
        } catch (Exception e) {
            throw new CSFInitialisationException("Failed to create envelope handler " + handlerClassName, e);
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new StringReader(csfMessage)),
                    new StructuredDocumentHandler(handler));
        } catch (Exception e) {
            throw new CSFXmlProcessingException("Failed to parse CSF message", e);
        }
        return handler.getMessage();
    }
}
