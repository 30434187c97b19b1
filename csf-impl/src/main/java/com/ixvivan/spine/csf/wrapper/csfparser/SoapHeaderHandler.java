/*
 * Routes each child of a SOAP header to a handler for its kind. Request, response, query-response
 * and notification headers go to ServiceHeaderHandler subclasses, and batchHeader goes to its own
 * handler. The service header handler chosen last is remembered so getMessage can return the
 * message it built, and the batch header's count and sequence number are written onto that
 * message. Prefix mappings gathered by the request and response header handlers are merged into
 * this handler's own mappings when those children end.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class SoapHeaderHandler extends StructureHandlerBase
{
    private static final Logger log = Logger.getLogger(SoapHeaderHandler.class);
    
    public static final String ELEMENT_REQUEST_HEADER 
        = "requestHeader";
    public static final String ELEMENT_RESPONSE_HEADER 
        = "responseHeader";
    public static final String ELEMENT_QUERY_RESPONSE_HEADER 
        = "queryResponseHeader";
    public static final String ELEMENT_NOTIFICATION_HEADER 
        = "notificationHeader";
    public static final String ELEMENT_BATCH_HEADER 
        = "batchHeader";
    
    private RequestHeaderHandler requestHeaderHandler 
        = new RequestHeaderHandler();
    private ResponseHeaderHandler responseHeaderHandler 
        = new ResponseHeaderHandler();
    private QueryResponseHeaderHandler queryResponseHeaderHandler
        = new QueryResponseHeaderHandler();
    private BatchHeaderHandler batchHeaderHandler
        = new BatchHeaderHandler();
    private NotificationHeaderHandler notificationHeaderHandler
        = new NotificationHeaderHandler();
    private ServiceHeaderHandler handler
        = null;
    
    public StructureHandler startChild(String uri, String lname, String qname, Attributes attrs)
    {
        // This runs for every child element, including batchHeader and unrecognised ones, before a
        // handler is chosen.
        super.saveElementPrefixMappings(lname);
        
        if (lname.equals(ELEMENT_BATCH_HEADER))
        {
            // Returns early without touching the handler field, so the service header handler
            // chosen for an earlier sibling stays selected for getMessage.
            return batchHeaderHandler;
        }
        
        if (lname.equals(ELEMENT_REQUEST_HEADER))
        {
            handler = requestHeaderHandler;
        }
        else if (lname.equals(ELEMENT_RESPONSE_HEADER))
        {
            handler = responseHeaderHandler;            
        }
        else if (lname.equals(ELEMENT_QUERY_RESPONSE_HEADER))
        {
            handler = queryResponseHeaderHandler;            
        }
        else if (lname.equals(ELEMENT_NOTIFICATION_HEADER))
        {
            handler = notificationHeaderHandler;            
        }
        else
        {
            // Any unrecognised child clears the selection made by an earlier service header.
            handler = null;
        }
        return handler;
    }

    public void endStructureChild(String uri, String lname, String qname, StructureHandler handler)
    {
        if (lname.equals(ELEMENT_BATCH_HEADER))
        {
            // This needs a service header to come before batchHeader in the same SOAP header; with
            // none, handler is null and getMessage throws NullPointerException.
            CSFMessage msg = getMessage();
            msg.setBatchMessageCount(batchHeaderHandler.getMessageCount());
            msg.setBatchSequenceNumber(batchHeaderHandler.getBatchSequenceNumber());
        }
        
        if (lname.equals(ELEMENT_REQUEST_HEADER))
        {
            // Only request and response headers contribute prefix mappings; query-response and
            // notification headers add none.
            super.getPrefixMappings().putAll(requestHeaderHandler.getPrefixMappings());
        }
        else if (lname.equals(ELEMENT_RESPONSE_HEADER))
        {
            super.getPrefixMappings().putAll(responseHeaderHandler.getPrefixMappings());
        }
        else if (lname.equals(ELEMENT_QUERY_RESPONSE_HEADER))
        {
        }
        else if (lname.equals(ELEMENT_NOTIFICATION_HEADER))
        {
        }
    }
    
    public CSFMessage getMessage()
    {
        return handler.getMessage();
    }

}
