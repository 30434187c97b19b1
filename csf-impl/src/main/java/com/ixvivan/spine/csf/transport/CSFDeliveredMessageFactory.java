package com.ixvivan.spine.csf.transport;

import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.transport.http.CSFHTTPServletDeliveredMessageBuilder;
import com.ixvivan.spine.csf.transport.http.CSFHTTPURLDeliveredMessageBuilder;
import com.ixvivan.spine.csf.transport.jms.CSFJMSDeliveredMessageBuilder;

/**
 * Factory creating builders for the specific transport protocols.
 */
public class CSFDeliveredMessageFactory
{

    private static final Logger logger
        = Logger.getLogger(CSFDeliveredMessageFactory
            .class);

    /**
     * Creates an builder for the specified transport.
     * 
     * @param transportType One of JMS, HTTP_SERVLET or HTTP_URL
     * @return An implementation for the specified transport
     * @exception CSFException Thrown when the builder implementation 
     * could not be instantiated
     */
    public static CSFDeliveredMessageBuilder getCSFMessageBuilder(
        String transportType)
        throws CSFException
    {
        CSFDeliveredMessageBuilder builder = null;

        if (transportType.equals("JMS")) {
            builder = new CSFJMSDeliveredMessageBuilder();
        }
        else if (transportType.equals("HTTP_SERVLET")) {
            builder = new CSFHTTPServletDeliveredMessageBuilder();
        }
        else if (transportType.equals("HTTP_URL")) {
            builder = new CSFHTTPURLDeliveredMessageBuilder();
        }
        else {
            throw new CSFException("Could not instantiate Message "
                + "Builder for transport type: " + transportType);
        }
        return builder;
    }
}
