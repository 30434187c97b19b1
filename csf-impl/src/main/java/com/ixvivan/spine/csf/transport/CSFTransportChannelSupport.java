/*
 * Base for transport channels that holds no configuration of its own: setChannel stores the parent
 * message channel, and every configuration getter and the formatter lookup delegate to it.
 * setChannel must therefore be called first, otherwise getChannel returns null and any of these
 * calls throws NullPointerException.
 */
package com.ixvivan.spine.csf.transport;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.channel.CSFMessageChannel;
import com.ixvivan.spine.csf.wrapper.CSFWrapperFormatter;
import com.ixvivan.spine.csf.wrapper.CSFWrapperFormatterFactory;

import java.util.Map;

/**
 * Supporting base implementation for transport channels.
 * <p>
 * Configuration such as the wrapper format, transport type and transport
 * properties is taken from the parent message channel.
 */
public abstract class CSFTransportChannelSupport implements CSFTransportChannel
{
    private CSFMessageChannel channel;
    
    public void setChannel(CSFMessageChannel parent)
    {
        channel = parent;
    }
    
    protected CSFMessageChannel getChannel()
    {
        return channel;
    }

    /**
     * Looks the name up in the parent's transport property map and casts the result, so a missing
     * name gives null and a non-String value raises ClassCastException.
     */
    public String getProperty(String propertyName)
    {
        return (String) getTransportProperties().get(propertyName);
    }

    /**
     * Chooses a formatter from the parent's wrapper format on every call, then renders the message
     * to text.
     */
    protected String getFormattedMessage(CSFMessage msg)
        throws CSFException
    {
        CSFWrapperFormatter formatter
            = CSFWrapperFormatterFactory.getMessageFormatter(getWrapperFormat());
        return formatter.format(msg);
    }
    
    public String getWrapperFormat()
    {
        return getChannel().getWrapperFormat();
    }
    
    public Map getTransportProperties()
    {
        return getChannel().getTransportProperties();
    }
    
    public String getTransportProperty(String propertyName)
    {
        return getProperty(propertyName);
    }
    
    public String getTransportType()
    {
        return getChannel().getTransportType();
    }
}
