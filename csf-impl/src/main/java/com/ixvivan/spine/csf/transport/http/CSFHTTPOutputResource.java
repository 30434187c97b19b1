package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;

/**
 * Interface implemented by objects will represent a valid output resource to
 * which a message can be sent
 */

public interface CSFHTTPOutputResource
{

    public void sendMessage(CSFHTTPTransportChannel channel, CSFMessage msg)
        throws CSFException;

    public CSFResponseMessage getResponse() throws CSFException;
}
