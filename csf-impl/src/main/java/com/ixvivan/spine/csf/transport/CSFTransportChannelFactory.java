package com.ixvivan.spine.csf.transport;

import com.ixvivan.spine.csf.transport.http.CSFHTTPTransportChannel;
import com.ixvivan.spine.csf.transport.jms.CSFJMSTransportChannel;

/**
 * Factory for building the appropriate transport implementation
 * based on the operation of the TransportChannel interface.
 */
public class CSFTransportChannelFactory
{

    /**
     * Method for getting a transport channel based on the config property
     * @param transportType A string indicating either "JMS" or "HTTP"
     * @return An instance of the CSFTransportChannel appropriate to the
     * given transport, or null for an unknown transport
     */
    public static CSFTransportChannel getChannel(String transportType)
    {
        CSFTransportChannel channel = null;
        if (transportType.equals("JMS")) {
            channel = new CSFJMSTransportChannel();
        }
        else if (transportType.equals("HTTP")) {
            channel = new CSFHTTPTransportChannel();
        }
        return channel;
    }
}
