/*
 * Captures an XML element as a string like AnyHandler does, but keeps the enclosing element as
 * well. startElement writes the matched element's start tag and attributes after opening the
 * document. endElement writes its text and end tag before ending the document. The captured string
 * therefore runs from the matched element's start tag to its end tag, with the replayed children
 * in between.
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
 * An AnyHandler handler that handles a wildcard subtree, including its
 * enclosing element, by saving it to a temp buffer.
 */

public class AnyHandlerWithParentTag extends StructureHandlerBase {

    /** Logger instance. */
    Logger log = Logger.getLogger(AnyHandler.class);
    /**
     * Recreated by each startElement. The other methods write through serializer and need
     * startElement to have run first.
     */
    CSFXMLSerializer serializer = null;
    ByteArrayOutputStream baos = null;
    private String any = null;

    public AnyHandlerWithParentTag() {
    }

    /**
     * Writes a nested element's start tag into the capture. Returning null leaves the child with
     * this handler rather than a separate one.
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
        // A new buffer for each matched element, so an earlier capture never leaks into the next.
        baos = new ByteArrayOutputStream();
        OutputFormat of = new OutputFormat();
        of.setIndent(0);
        of.setIndenting(false);
        of.setOmitXMLDeclaration(true);
        serializer = new CSFXMLSerializer(baos, of);
        try {
            serializer.startDocument();
            // Unlike AnyHandler, the matched element's own start tag and attributes go into the
            // output.
            serializer.startElement(uri,lname,qname,attrs);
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
            serializer.characters(content.toCharArray(), 0, content.length());
            // Own text first, then the end tag matching the start tag written in startElement.
            // endDocument follows so the buffer is complete before decoding.
            serializer.endElement(uri, lname, qname);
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
        // Null until the first endElement completes. After that it holds the latest decoded
        // capture.
        return any;
    }


}
