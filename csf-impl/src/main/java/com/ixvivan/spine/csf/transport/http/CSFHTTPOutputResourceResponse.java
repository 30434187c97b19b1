/*
 * Writes a formatted CSF message as the body of a servlet response; the factory picks this
 * resource when the message context holds an HttpServletResponse and no reply-to URL. sendMessage
 * clears the response, adds wrapper type, delivery count and response mode headers, copies each
 * message property as a usr-prefixed header, adds the channel's response address headers when all
 * four are configured, then writes the UTF-8 body and commits. getResponse always throws
 * CSFException.
 */
package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.channel.CSFMessageChannelImpl;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.wrapper.CSFWrapperFormatter;
import com.ixvivan.spine.csf.wrapper.CSFWrapperFormatterFactory;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

/**
 * HTTPOutputResource class representing the Servlet Response Outputstream object
 * used to write messages and is used for a plain Sync Message.
 */

public class CSFHTTPOutputResourceResponse
    implements CSFHTTPOutputResource
{

    /**
     * Set only by the constructor, which is protected, so instances are created from within this
     * package, as CSFHTTPOutputResourceFactory does.
     */
    HttpServletResponse response = null;

    private static final Logger logger = Logger.getLogger(
        CSFHTTPOutputResourceResponse.class);

    protected CSFHTTPOutputResourceResponse(HttpServletResponse response)
    {
        this.response = response;
    }

    public void sendMessage(CSFHTTPTransportChannel channel,
        CSFMessage msg) throws CSFException
    {
        CommonEventData ced = CSFCommonLogger.get();
        logger.debug(ced, "", "sendMessage(): Start");
        // reset discards any buffered body, status and headers so only the headers added below are
        // sent; per the servlet API it throws IllegalStateException if the response is already
        // committed.
        response.reset();
        response.addHeader(CSFHTTPMessageProperties.WRAPPER_TYPE, 
            channel.getWrapperFormat());
        response.addHeader(
            CSFHTTPMessageProperties.DELIVERY_COUNT, 
            String.valueOf(msg.getDeliveryCount()));
        // The value is the channel's delivery mode property; if that property is unset the header
        // value passed is null.
        response.addHeader(
            CSFHTTPMessageProperties.RESPONSE_MODE, 
            channel.getTransportProperty(CSFMessageChannelImpl.PROPERTY_DELIVERY_MODE));

        //   add msg context property as http headers.
        Iterator itr = msg.getPropertyNames().iterator();
        while (itr.hasNext()) 
        {
            String propertyName = (String) itr.next();
            // For example, a property named conversationId becomes header usrconversationId; each
            // value is cast to String, so a non-String property raises ClassCastException.
            response.addHeader(
                (CSFHTTPMessageProperties.USER_PROPERTY_PREFIX 
                 + propertyName), 
                (String) msg.getProperty(propertyName));
        }
        
        // check whether the partner requests the async response header values 
        String responseProtocol =  
            channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PROTOCOL);
        String responseHost =  
            channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_HOST);
        String responsePort =  
            channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PORT);
        String responsePath =  
            channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PATH);
        // All four response address properties must be set; if any one is missing, none of the
        // address headers are added.
        if (responseProtocol != null && responseHost != null &&
                responsePort != null && responsePath != null )
        {
            response.addHeader(
                CSFHTTPMessageProperties.RESPONSE_PROTOCOL,
                channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PROTOCOL));
            response.addHeader(
                CSFHTTPMessageProperties.RESPONSE_HOST,
                channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_HOST));
            response.addHeader(
                CSFHTTPMessageProperties.RESPONSE_PORT,
                channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PORT));
            response.addHeader(
                CSFHTTPMessageProperties.RESPONSE_PATH,
                channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PATH));
            logger.debug(ced, "", 
                "CSFHTTPOutputResourceResponse: Sync response redirection " 
                + "headers added");
        }
        // Using the transport properties format the message.
        CSFWrapperFormatter formatter =
            CSFWrapperFormatterFactory.getMessageFormatter(
                channel.getWrapperFormat());
        // Formatting runs before the try, so a formatter failure propagates with the headers set
        // on the response but no body written.
        String text = formatter.format(msg);
        try
        {
            logger.debug(ced, "", "sendMessage(): Sending Message");
            // The body is always encoded as UTF-8, and no content type or length is set here.
            response.getOutputStream().write(text.getBytes("UTF-8"));
            // flushBuffer commits status and headers, so later changes to this response have no
            // effect.
            response.flushBuffer();//commit the response
            logger.debug(ced, "", "sendMessage(): Message Sent");
        }
        catch (IOException ex)
        {
            logger.error(new DiagnosticEvent(ced,
                "Error when writing to the HTTPServletResponse Output Stream: "
                + ex.getMessage()));
            // Only the IOException message is carried into the CSFException; the original
            // exception is not attached as its cause.
            throw new CSFException(
                "Error when writing to the HTTPServletResponse Output Stream:\n"
                + ex.getMessage());
        }

        logger.debug(ced, "", "sendMessage(): End");
    }

    public CSFResponseMessage getResponse() throws CSFException
    {
        CommonEventData ced = CSFCommonLogger.get();
        logger.error(new DiagnosticEvent(ced,
            "getResponse() not supported"));
        throw new CSFException("getResponse() not supported");
    }
}
