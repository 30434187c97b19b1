/*
 * Captures the raw, unparsed contents of the batchManifest and servicePayload children of a SOAP
 * body, each through its own reusable child handler, and exposes them as strings once the body has
 * been parsed. startElement clears both results, so each getter returns null when its element was
 * absent from the most recent body.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class SoapBodyHandler extends StructureHandlerBase
{
    private static final Logger log = Logger.getLogger(SoapBodyHandler.class);
    
    public static final String ELEMENT_BATCH_MANIFEST       = "batchManifest";
    public static final String ELEMENT_SERVICE_PAYLOAD      = "servicePayload";
    
    private AnyHandler servicePayloadHandler 
        = new AnyHandler();
    private AnyHandlerWithParentTag batchManifestHandler
        = new AnyHandlerWithParentTag();

    private String payload = null;
    private String batchManifestPayload = null;
    
    public void startElement(String uri, String lname, String qname, Attributes attrs)
    {
        payload = null;
        batchManifestPayload = null;
    }
    
    public StructureHandler startChild(String uri, String lname, String qname, Attributes attrs)
    {
        if (lname.equals(ELEMENT_BATCH_MANIFEST))
        {
            return batchManifestHandler;
        }
        else if (lname.equals(ELEMENT_SERVICE_PAYLOAD))
        {
            return servicePayloadHandler;
        }
        else
        {
            // Any other body child gets no handler.
            return null;
        }
    }

    public void endStructureChild(String uri, String lname, String qname, StructureHandler handler)
    {
        // The text is copied out when the child ends, because the same handler instances serve
        // every body this object parses.
        if (lname.equals(ELEMENT_BATCH_MANIFEST))
        {
            // Grab unparsed batch manifest payload now
            batchManifestPayload = batchManifestHandler.getAny();
        }
        else if (lname.equals(ELEMENT_SERVICE_PAYLOAD))
        {
            // Grab unparsed service payload now
            payload = servicePayloadHandler.getAny();
        }
    }
    
    public String getBatchManifestPayload()
    {
        return this.batchManifestPayload;
    }

    public String getPayload()
    {
        return this.payload;
    }
    
}
