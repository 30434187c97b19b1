package com.ixvivan.spine.csf.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.wrapper.CSFWrapperFormatterFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * Test helper: runs a webapp in tomee-embedded on a free port, as the example's server command
 * does, runs the example client in a JVM of its own, and reaches the broker as a plain JMS client.
 */
final class ExampleServer {

    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

    private static Container container;

    static int port;

    private ExampleServer() {
    }

    /**
     * Starts the webapp of docBase under /csf. The routing.xml that server and client read is the
     * example's own, pointed at the chosen port.
     */
    static void start(String docBase) throws Exception {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (OUTPUT) {
                    OUTPUT.write(b);
                }
            }
        }, true));
        Configuration configuration = new Configuration().randomHttpPort().dir("target/tomee");
        container = new Container(configuration);
        port = configuration.getHttpPort();
        String routing = new String(Files.readAllBytes(Paths.get("src/main/resources/resource/routing.xml")), StandardCharsets.UTF_8);
        Path testRouting = Paths.get("target/test-classes/resource/routing.xml");
        Files.createDirectories(testRouting.getParent());
        Files.write(testRouting, routing.replace("\"8080\"", "\"" + port + "\"").getBytes(StandardCharsets.UTF_8));
        container.deployClasspathAsWebApp("/csf", new File(docBase));
    }

    static void stop() {
        container.close();
    }

    /** Waits up to 20 s for text to appear in what the server printed. */
    static boolean printed(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (OUTPUT) {
                if (new String(OUTPUT.toByteArray(), StandardCharsets.UTF_8).contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Runs the example client with its own JNDI setup; returns its exit code and then its output. */
    static String[] client(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path") + File.pathSeparator + "client",
            ExampleClient.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = read(process.getInputStream());
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return new String[] {String.valueOf(process.exitValue()), output};
    }

    /** Posts a body to the servlet consumer and returns the status. */
    static int post(String body, String responseMode) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/csf/consumer").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("csfResponseMode", responseMode);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return connection.getResponseCode();
    }

    /** A request from the example client's address to the server, payload may be null. */
    static CSFRequestMessage request(String interactionId, String payload) throws CSFException {
        CSFRequestMessage request = CSFFactoryBuilder.getFactory().newRequestMessage();
        request.setInteractionId(interactionId);
        request.addSource(new CSFIdentifier("EXAMPLE", "client"));
        request.addDestination(new CSFIdentifier("EXAMPLE", "server"));
        request.setPayload(payload);
        return request;
    }

    static String envelope(CSFRequestMessage request) throws CSFException {
        return CSFWrapperFormatterFactory.getMessageFormatter("CSF").format(request);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Puts a text message with the given int and String properties (name, value pairs) on a queue. */
    static void put(String queue, String text, Object... properties) throws Exception {
        Connection connection = new ActiveMQConnectionFactory("tcp://localhost:61616").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            TextMessage message = session.createTextMessage(text);
            for (int i = 0; i < properties.length; i += 2) {
                message.setObjectProperty((String) properties[i], properties[i + 1]);
            }
            MessageProducer producer = session.createProducer(session.createQueue(queue));
            producer.send(message);
        } finally {
            connection.close();
        }
    }

    /** Takes the message selected from a queue, waiting up to 20 s; null when none comes. */
    static Message take(String queue, String selector) throws Exception {
        Connection connection = new ActiveMQConnectionFactory("tcp://localhost:61616").createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue(queue), selector);
            return consumer.receive(20000);
        } finally {
            connection.close();
        }
    }
}
