/*
 * Captures the inside of an XML element as a string by replaying SAX events into a
 * CSFXMLSerializer that writes to an in-memory buffer. startElement opens the buffer and document
 * but does not write the matched element's own tag. Nested starts come through startChild, and
 * child text and ends come through endDirectChild. endElement then adds the element's own text,
 * ends the document and decodes the buffer for getAny.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.xml.sax.CSFXMLSerializer;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import java.io.ByteArrayOutputStream;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.xml.sax.Attributes;

/**
 * An AnyHandler handler that handles a wildcard subtree by saving it to a
 * temp buffer.
 */

public class AnyHandler extends StructureHandlerBase {

    /** Logger instance. */
    Logger log = Logger.getLogger(AnyHandler.class);
    /**
     * Both are recreated by each startElement, and every other method writes through serializer,
     * so startElement must run first.
     */
    CSFXMLSerializer serializer = null;
    ByteArrayOutputStream baos = null;
    private String any = null;

    public AnyHandler() {
    }

    /**
     * Writes the nested element's start tag and attributes into the capture. Returning null leaves
     * the child with this handler rather than handing it to a separate one.
     */
    public StructureHandler startChild(String uri, String lname, String qname, 
            Attributes attrs) {
        try {
            serializer.startElement(uri, lname, qname, attrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
   
    
    public void startElement(String uri, String lname, String qname, 
            Attributes attrs) {
        // A new buffer for each element, so a reused handler never mixes in output from an earlier
        // capture.
        baos = new ByteArrayOutputStream();
        OutputFormat of = new OutputFormat();
        // No indentation and no XML declaration, so the capture is bare markup.
        of.setIndent(0);
        of.setIndenting(false);
        of.setOmitXMLDeclaration(true);
        serializer = new CSFXMLSerializer(baos, of);
        try {
            serializer.startDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endDirectChild(String uri, String lname, String qname, 
            String content) {
        try {
            serializer.characters(content.toCharArray(), 0, content.length());
            serializer.endElement(uri, lname, qname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endPrefixMapping(String prefix) {
        try {
            serializer.endPrefixMapping(prefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processingInstruction(String target, String data) {
        try {
            serializer.processingInstruction(target, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPrefixMapping(String prefix, String uri) {
        try {
            serializer.startPrefixMapping(prefix, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endElement(String uri, String lname, String qname, 
            String content) {
        try {
            // The element's own text is written only here, after any children already serialized.
            // endDocument then completes the output before the buffer is read.
            serializer.characters(content.toCharArray(), 0, content.length());
            serializer.endDocument();
            // Decoded in the serializer's encoding, UTF-8 by default, not the platform's.
            any = baos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the contents of this element from this point on.
     * 
     * @return The string version of the any element.
     */
    public String getAny() {
        // Null until an endElement has finished a capture.
        return any;
    }


}
