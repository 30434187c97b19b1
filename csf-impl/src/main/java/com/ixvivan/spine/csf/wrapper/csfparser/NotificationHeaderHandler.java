/*
 * Header handler that builds a CSFNotificationImpl from the client and message ids gathered by
 * ServiceHeaderHandler.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.message.CSFNotificationImpl;

import org.apache.log4j.Logger;

public class NotificationHeaderHandler
    extends ServiceHeaderHandler
{
    private static final Logger log =
        Logger.getLogger(NotificationHeaderHandler.class);

    public NotificationHeaderHandler()
    {
        super();
    }

    public void endElement(String uri,
                           String lname,
                           String qname,
                           String content)
    {
        // Created before super.endElement runs, so the superclass call finds a notification
        // message already in the shared message field.
        message = new CSFNotificationImpl(clientId,
                                          messageId);

        super.endElement(uri,
                         lname,
                         qname,
                         content);
    }

}
