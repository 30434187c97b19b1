package com.ixvivan.spine.csf.example;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFFactory;
import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFRequestMessage;

/**
 * Sends one message routed by routing.xml: "request INTERACTION [PAYLOAD]" prints the payload of
 * the response, and "notify INTERACTION [PAYLOAD]" says that the notification was accepted.
 */
public class ExampleClient {

    /** How long a request over JMS waits for its response. */
    private static final long TIMEOUT = 30000L;

    public static void main(String[] args) {
        if (args.length < 2 || !(args[0].equals("request") || args[0].equals("notify"))) {
            System.err.println("usage: request|notify INTERACTION [PAYLOAD]");
            System.exit(2);
        }
        try {
            CSFFactory factory = CSFFactoryBuilder.getFactory();
            CSFMessage msg = args[0].equals("request") ? (CSFMessage) factory.newRequestMessage() : factory.newNotification();
            msg.setInteractionId(args[1]);
            msg.addSource(new CSFIdentifier("EXAMPLE", "client"));
            msg.addDestination(new CSFIdentifier("EXAMPLE", "server"));
            if (args.length > 2) {
                msg.setPayload(args[2]);
            }
            if (msg instanceof CSFRequestMessage) {
                System.out.println(factory.newRequestor((CSFRequestMessage) msg).request(TIMEOUT).getPayload());
            } else {
                factory.newSender().send(msg);
                System.out.println("Notification " + msg.getMessageId() + " accepted");
            }
        } catch (CSFException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        System.exit(0);
    }
}
