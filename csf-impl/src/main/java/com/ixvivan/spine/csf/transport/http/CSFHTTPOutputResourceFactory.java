package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.transport.CSFTransportMessageContext;

import java.net.URL;

/**
 * Factory class which will determine which implementation of CSFHTTPOutputResource 
 * is required for an outgoing message depending on the context information
 */

public class CSFHTTPOutputResourceFactory
{
    private static final Logger logger = Logger.getLogger(
        CSFHTTPOutputResourceFactory.class);

    /**
     * Method getOutputResource is used to determine the HTTPOutputResource
     * destination depending on the context relating to the output message.
     *               
     * @param channel the channel supplying the default transport properties
     * @param msg the outgoing message
     * @return CSFHTTPOutputResource
     * @throws CSFException if no output resource can be determined
     */
    public static CSFHTTPOutputResource getOutputResource(
        CSFHTTPTransportChannel channel, CSFMessage msg) throws CSFException
    {
        CommonEventData ced = CSFCommonLogger.get();
        logger.debug(ced, "", "getOutputResource(): Start");

        String protocol = null;
        String host = null;
        String port = null;
        String path = null;
        boolean useReplyTo = false;
        URL replyToURL = null;
        boolean useServletResponse = false;
        boolean defaultTransportPropertiesExist = false;
        URL transportURL = null;

        // 1. check Message context for HTTP-specifics 
        //    i.e. httpReplyto and/or HTTPServlet Response are populated
        // Replyto is for out-of-synch sync-resp's and HttpServletResponse
        // is for just plain sync responses
        if (msg.getContext() != null 
            && msg.getContext() instanceof CSFHTTPMessageContext) 
        {
            if (((CSFHTTPMessageContext) msg.getContext())
                .getHttpReplyTo() != null)
            {
                useReplyTo = true;
                replyToURL = ((CSFHTTPMessageContext) msg.getContext())
                    .getHttpReplyTo();
            }
            if (!useReplyTo 
                && ((CSFHTTPMessageContext) msg.getContext())
                    .getResponse()!= null) 
            {
                useServletResponse = true;
            }
        }

        if (useReplyTo == false && useServletResponse == false
            && msg.getContext() != null)
        {
            // if True then test for msg context csfresponse hdrs

            // check for the "usr"-prefixed response properties in the context
            String responseProtocol = (String) ((CSFTransportMessageContext) msg
                .getContext())
                .getProperty(CSFHTTPMessageProperties.USER_PROPERTY_PREFIX
                    + CSFHTTPMessageProperties.RESPONSE_PROTOCOL);

            String responseHost = (String) ((CSFTransportMessageContext) msg
                .getContext())
                .getProperty(CSFHTTPMessageProperties.USER_PROPERTY_PREFIX
                    + CSFHTTPMessageProperties.RESPONSE_HOST);

            String responsePort = (String) ((CSFTransportMessageContext) msg
                .getContext())
                .getProperty(CSFHTTPMessageProperties.USER_PROPERTY_PREFIX
                    + CSFHTTPMessageProperties.RESPONSE_PORT);

            String responsePath = (String) ((CSFTransportMessageContext) msg
                .getContext())
                .getProperty(CSFHTTPMessageProperties.USER_PROPERTY_PREFIX
                    + CSFHTTPMessageProperties.RESPONSE_PATH);

            if (responseProtocol != null && responseHost != null
                && responsePort != null && responsePath != null)
            {
                useReplyTo = true;

                replyToURL = CSFHTTPURLCache.getURL(responseProtocol,
                    responseHost, Integer.parseInt(responsePort), responsePath);
            }
        }

        // 3. if both of these are False use the current CSFTransportPropertie
        //    to construct a URL
        if (useReplyTo == false && useServletResponse == false)
        {
            protocol = channel
                .getTransportProperty(CSFHTTPTransportProperties.PROTOCOL);
            host = channel
                .getTransportProperty(CSFHTTPTransportProperties.HOST);
            port = channel
                .getTransportProperty(CSFHTTPTransportProperties.PORT);
            path = channel
                .getTransportProperty(CSFHTTPTransportProperties.PATH);
            if (protocol != null && host != null && port != null && path != null)
            {
                // use default properties
                defaultTransportPropertiesExist = true;
                transportURL = CSFHTTPURLCache.getURL(protocol, host, Integer
                    .parseInt(port), path);
            }

        }

        // 5. Create a suitable OutputResourceObject 
        if (useReplyTo == true)
        {
            logger.debug(ced, "", "getOutputResource(): Sync/Async message re-route");
            logger.debug(ced, "", "getOutputResource(): End");
            return new CSFHTTPOutputResourceURL(replyToURL);

        }
        else if (useServletResponse == true)
        {
            logger.debug(ced, "", "getOutputResource(): Normal sync message");
            logger.debug(ced, "", "getOutputResource(): End");
            return new CSFHTTPOutputResourceResponse(
                ((CSFHTTPMessageContext) msg
                    .getContext()).getResponse());

        }
        else if (defaultTransportPropertiesExist == true)
        {
            logger.debug(ced, "", 
                "getOutputResource(): Sync message as per routing lookup");
            logger.debug(ced, "", "getOutputResource(): End");
            return new CSFHTTPOutputResourceURL(transportURL);
        }
        else
        {
            logger.error(new DiagnosticEvent(ced,
                "getOutputResource(): HTTP Output Resource not specified in"
                + " CSF Message/Transport Properties"));
            logger.debug(ced, "", "getOutputResource(): End");
            throw new CSFException(
                "HTTP Output Resource not specified in CSF "
                + "Message/Transport Properties");
        }

    }
}
