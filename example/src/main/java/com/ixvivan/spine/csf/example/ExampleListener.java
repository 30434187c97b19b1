/*
 * Listens for synchronous and asynchronous requests, responses and notifications in the example
 * application. Both request paths refuse a request that has no payload. Otherwise they build an
 * echo response through a freshly fetched factory and send it. The two paths differ only in the
 * exception they raise. Responses and notifications are printed to standard output, which
 * ExampleServer.printed searches in the tests.
 */
package com.ixvivan.spine.csf.example;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFFactory;
import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFNotificationListener;
import com.ixvivan.spine.csf.CSFRecoverableException;
import com.ixvivan.spine.csf.CSFRequestListener;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseListener;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.CSFSynchronousRequestListener;
import com.ixvivan.spine.csf.CSFUnrecoverableException;

/**
 * The example application's listener for every role: it answers requests with an echo of their
 * payload and prints the responses and notifications that reach it.
 */
public class ExampleListener implements CSFSynchronousRequestListener, CSFRequestListener,
        CSFResponseListener, CSFNotificationListener {

    /**
     * Both a missing payload and a failure while sending the answer end as unrecoverable here.
     */
    public void onSynchronousRequest(CSFRequestMessage request) throws CSFUnrecoverableException {
        if (request.getPayload() == null) {
            throw new CSFUnrecoverableException("Request " + request.getMessageId() + " has no payload");
        }
        try {
            answer(request);
        } catch (CSFException e) {
            throw new CSFUnrecoverableException(e.getMessage());
        }
    }

    /**
     * The same checks as onSynchronousRequest, but each failure is reported as recoverable.
     */
    public void onRequest(CSFRequestMessage request) throws CSFRecoverableException, CSFUnrecoverableException {
        if (request.getPayload() == null) {
            throw new CSFRecoverableException("Request " + request.getMessageId() + " has no payload");
        }
        try {
            answer(request);
        } catch (CSFException e) {
            throw new CSFRecoverableException(e.getMessage());
        }
    }

    /**
     * Sends the response, routed by routing.xml for the request's interaction.
     */
    private void answer(CSFRequestMessage request) throws CSFException {
        CSFFactory factory = CSFFactoryBuilder.getFactory();
        CSFResponseMessage response = factory.newResponseMessage(request);
        // The response's interaction is ECHO_RESPONSE, whatever the request's interaction was.
        response.setInteractionId("ECHO_RESPONSE");
        // The length attribute counts the payload's chars. For example, "<q>1</q>" gives 8, as
        // ExampleHttpTest expects.
        response.setPayload("<echo length=\"" + request.getPayload().length() + "\">" + request.getPayload() + "</echo>");
        factory.newSender().send(response);
    }

    public void onResponse(CSFResponseMessage response) {
        System.out.println("Response to " + response.getRefToMessageId() + ": " + response.getPayload());
    }

    public void onNotification(CSFNotification notification) {
        System.out.println("Notification " + notification.getMessageId() + ": " + notification.getPayload());
    }
}
