/*
 * Turns an incoming HTTP URL connection into a CSFDeliveredMessage. Header fields choose the
 * wrapper parser and supply the delivery count, response mode, reply-to address and user
 * properties, while the UTF-8 body is parsed into the CSF message itself. Headers and body are
 * read from the same connection, the body is parsed, and header data is then copied onto the
 * parsed CSFMessageImpl and onto a new CSFHTTPMessageContext attached to it. Missing optional
 * headers fall back to defaults with a warning, and every failure reaches the caller as a
 * CSFException.
 */
package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.message.CSFMessageImpl;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessage;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageBuilder;
import com.ixvivan.spine.csf.wrapper.CSFWrapperParser;
import com.ixvivan.spine.csf.wrapper.CSFWrapperParserFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds a CSF Message from an HTTP URL connection. <br>
 * The wrapper type is extracted from the relevant header and used to get the
 * MessageParser from {@link CSFWrapperParserFactory}. <br>
 * This wrapper is then parsed with the correct parser <br>
 * Any warnings or errors encountered are logged.
 */
public class CSFHTTPURLDeliveredMessageBuilder
    implements CSFHTTPMessageProperties, CSFDeliveredMessageBuilder {
    /*------------------------------------------------------------------------*/
    /**
     * CSF Error Strings
     */
    private static final String CSF_ERROR_NO_CONTENT =
        "Invalid CSF Message - No CSF content found during parsing.";

    /**
     * CSF Warning Strings
     */
    private static final String CSF_WARNING_NO_WRAPPER_TYPE =
        "Warning - No Wrapper Type - Defaulted to 'CSF'";
    /**
     * Logged when the response-mode header is absent and DEFAULT_RESPONSE_MODE is used instead.
     */
    private static final String CSF_WARNING_NO_RESPONSE_MODE =
        "Warning - No Response Mode - Defaulted to Async";
    private static final String CSF_WARNING_NO_DELIVERY_COUNT =
        "Warning - No Delivery Count - Defaulted to '1'";

    /**
     * CSF Wrapper Type
     */
    private static final String DEFAULT_WRAPPER_TYPE = "CSF";

    /*------------------------------------------------------------------------*/
    /**
     * Request State Property Name
     */
    private static final String REQUEST_STATE = "requestState";

    /*------------------------------------------------------------------------*/
    /**
     * Default Response Mode (asynchronous)
     */
    private static final int DEFAULT_RESPONSE_MODE = 1;

    /*------------------------------------------------------------------------*/
    /**
     * Advanced Logging
     */
    private static final Logger logger = Logger
        .getLogger(CSFHTTPURLDeliveredMessageBuilder.class);

    /*------------------------------------------------------------------------*/
    /**
     * Builds the CSF Message wrapper for a channel message
     *
     * @param connection the channel URL connection for the message
     * @return a CSFDeliveredMessage
     * @throws com.ixvivan.spine.csf.CSFException
     */
    public CSFDeliveredMessage getCSFDeliveredMessage(Object connection)
        throws CSFException {

        CSFMessage cmsg = null;
        CSFDeliveredMessage wrapper = null;

        // Logging context shared by every diagnostic event raised below.
        CommonEventData ced = CSFCommonLogger.get();

        try {

            // An argument that is not a URLConnection throws ClassCastException here, which the
            // Throwable handler turns into a CSFException.
            URLConnection conn = (URLConnection) connection;

            wrapper = new CSFDeliveredMessage();

            logger.debug(new DiagnosticEvent(ced, "CSF Servlet: Request received: "));

            String wrapperType;
            // Only an absent header triggers the default; an empty header value is passed on to
            // the parser factory as the wrapper type.
            if (conn.getHeaderField(WRAPPER_TYPE) != null) {
                wrapperType = conn.getHeaderField(WRAPPER_TYPE);
            }
            else {
                logger.warn(new DiagnosticEvent(ced, CSF_WARNING_NO_WRAPPER_TYPE));
                wrapperType = DEFAULT_WRAPPER_TYPE;
            }

            /* Get data from input stream */
            StringBuffer sb = new StringBuffer();
            InputStream inStream = conn.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            String nextLine;
            // readLine drops each line terminator and a newline is appended again, so CRLF bodies
            // reach the parser with LF only, and a body with no final newline gains one; an empty
            // body yields an empty string.
            while ((nextLine = br.readLine()) != null) {
                sb.append(nextLine).append('\n');
            }
            inStream.close();

            String requestXML = sb.toString();

            // The parser is chosen by wrapper type, so the header must be resolved before the body
            // is parsed.
            CSFWrapperParser parser = CSFWrapperParserFactory.getMessageParser(wrapperType);
            cmsg = parser.parse(requestXML);

            // This CSFException is caught by the Throwable handler below and rethrown with a
            // prefix, so the caller sees "Exception creating message wrapper:Invalid CSF Message -
            // ...".
            if (cmsg == null) {
                logger.error(new DiagnosticEvent(ced, CSF_ERROR_NO_CONTENT));
                throw new CSFException(CSF_ERROR_NO_CONTENT);
            }

            wrapper.setMsg(cmsg);

            /* Copy required message information */

            CSFMessageImpl mi = (CSFMessageImpl) cmsg;

            // Header values are text, so they are parsed with parseInt; a value such as "two"
            // raises NumberFormatException, which also ends up as a CSFException.
            if (conn.getHeaderField(DELIVERY_COUNT) != null) {
                mi.setDeliveryCount(Integer.parseInt(conn.getHeaderField(DELIVERY_COUNT)));
            }
            else {
                mi.setDeliveryCount(1);
                logger.warn(new DiagnosticEvent(ced, CSF_WARNING_NO_DELIVERY_COUNT));
            }

            // Without the header the mode falls back to 1, the asynchronous mode.
            if (conn.getHeaderField(RESPONSE_MODE) != null) {
                wrapper.setCsfResponseMode(Integer.parseInt(conn.getHeaderField(RESPONSE_MODE)));
            }
            else {
                wrapper.setCsfResponseMode(DEFAULT_RESPONSE_MODE);
                logger.warn(new DiagnosticEvent(ced, CSF_WARNING_NO_RESPONSE_MODE));
            }

            /* HTTP messages are never flagged as redelivered */
            wrapper.setCsfRedelivered(false);

            // A fresh context is built for each message, so no reply-to or user properties carry
            // over between calls.
            CSFHTTPMessageContext csfContext =
                new CSFHTTPMessageContext();

            /* remove any existing properties */
            csfContext.clearProperties();

            /* set the csfReplyTo Url */
            String responseProtocol = conn.getHeaderField(RESPONSE_PROTOCOL);
            String responseHost = conn.getHeaderField(RESPONSE_HOST);
            String responsePort = conn.getHeaderField(RESPONSE_PORT);
            String responsePath = conn.getHeaderField(RESPONSE_PATH);
            // Reply-to is set only when all four response headers are present; if any one is
            // missing, neither the context URL nor the message properties are set. The port must
            // parse as an integer, for example "8080".
            if ((responseProtocol != null) && (responseHost != null)
                                                && (responsePort != null) && (responsePath != null)) {

                csfContext.setHttpReplyTo(CSFHTTPURLCache.getURL(responseProtocol, responseHost,
                    Integer.parseInt(responsePort), responsePath));
                /* need to set on the CSFMessage also */
                mi.setProperty(RESPONSE_PROTOCOL, responseProtocol);
                mi.setProperty(RESPONSE_HOST, responseHost);
                mi.setProperty(RESPONSE_PORT, responsePort);
                mi.setProperty(RESPONSE_PATH, responsePath);
            }

            /* set the user header fields on the context, without their prefix */
            Map hf = conn.getHeaderFields();
            // Each header whose name starts with USER_PROPERTY_PREFIX is copied with the prefix
            // stripped, so a header named prefix + "Trace" becomes context property "Trace". The
            // null check skips the HTTP status line, which URLConnection reports under a null key.
            Set set = hf.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if ((key != null) && key.startsWith(USER_PROPERTY_PREFIX)) {
                    csfContext.setProperty(key.substring(USER_PROPERTY_PREFIX.length()),
                        conn.getHeaderField(key));
                }
            }

            // The context is attached only after all of its properties have been filled in.
            mi.setContext(csfContext);

            // Logs message id, delivery count and redelivered flag in brackets, for example
            // [id][1][false].
            logger.debug(ced, "MSGDET", "[" + wrapper.getMsg().getMessageId() + "]" +
                                            "[" + wrapper.getMsg().getDeliveryCount() + "]" + "["
                                            + wrapper.isCsfRedelivered() + "]");

            return wrapper;

        }
        catch (MalformedURLException ex) {
            // MalformedURLException extends IOException, so this handler must come before the
            // IOException one to be reachable.
            logger.error(new DiagnosticEvent(ced, ex.getMessage()));
            throw new CSFException("Malformed URL Exception creating message wrapper:" + ex.getMessage());
        }
        catch (IOException ex) {
            logger.error(new DiagnosticEvent(ced, ex.getMessage()));
            throw new CSFException("IO Exception creating message wrapper:" + ex.getMessage());
        }
        catch (Throwable t) {
            // Catches everything else, including the CSFException thrown above, failed casts and
            // number parsing errors, so callers only ever receive a CSFException.
            logger.error(new DiagnosticEvent(ced, t.getMessage()));
            throw new CSFException("Exception creating message wrapper:" + t.getMessage());
        }
    }

}
