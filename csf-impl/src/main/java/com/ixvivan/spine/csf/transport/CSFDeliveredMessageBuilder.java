package com.ixvivan.spine.csf.transport;

import com.ixvivan.spine.csf.CSFException;

/**
 * Interface for converting objects in the transport into CSF messages.
 */
public interface CSFDeliveredMessageBuilder
{
    CSFDeliveredMessage getCSFDeliveredMessage(Object rawMessage)
        throws CSFException;
}
