/*
 * Plain mutable holder that pairs a delivered CSF message with its redelivery flag and response
 * mode, the type returned by CSFDeliveredMessageBuilder implementations.
 */
package com.ixvivan.spine.csf.transport;

import com.ixvivan.spine.csf.CSFMessage;

/**
 * Representation of a message as delivered by the messaging systems.
 */
public class CSFDeliveredMessage
{
    private CSFMessage msg;
    private boolean csfRedelivered;
    /**
     * Compared against CSFResponseModes, where 0 is SYNCHRONOUS and 1 is ASYNCHRONOUS; it stays 0
     * until set, so an unset instance reads as synchronous.
     */
    private int csfResponseMode;
    
    
    public CSFMessage getMsg()
    {
        return msg;
    }
    
    public void setMsg(CSFMessage msg)
    {
        this.msg = msg;
    }
    
    public boolean isCsfRedelivered()
    {
        return csfRedelivered;
    }
    
    public void setCsfRedelivered(boolean redelivered)
    {
        csfRedelivered = redelivered;
    }
    
    public int getCsfResponseMode()
    {
        return csfResponseMode;
    }
    
    public void setCsfResponseMode(int csfResponseMode)
    {
        this.csfResponseMode = csfResponseMode;
    }
    
}
