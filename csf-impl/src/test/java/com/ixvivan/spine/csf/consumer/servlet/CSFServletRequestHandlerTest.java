/*
 * Checks that a request arriving while another handler is still loading its listeners waits for
 * that loading instead of running without a response listener. The servlet config, request and
 * response are dynamic proxies answering from one map. A listener whose constructor blocks on a
 * latch holds the loading thread in place until the request thread is seen blocked.
 */
package com.ixvivan.spine.csf.consumer.servlet;

import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.CSFResponseListener;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.wrapper.CSFWrapperFormatterFactory;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

/**
 * The servlet consumer's handler, driven the way CSFServletConsumer drives it for each POST.
 */
public class CSFServletRequestHandlerTest extends TestCase {

    /** A response listener whose construction waits until the test releases it. */
    public static class SlowResponseListener implements CSFResponseListener {
        /**
         * Counted down once the listener's constructor has begun, so the test knows loading is
         * under way before starting the request.
         */
        static final CountDownLatch constructing = new CountDownLatch(1);
        /**
         * Kept closed by the test until the request thread is blocked, which stops the
         * constructor, and so the loading, from finishing.
         */
        static final CountDownLatch release = new CountDownLatch(1);
        /**
         * Static so the test can read what arrived, whichever handler built the listener.
         */
        static CSFResponseMessage received;

        public SlowResponseListener() throws InterruptedException {
            constructing.countDown();
            release.await();
        }

        public void onResponse(CSFResponseMessage response) {
            received = response;
        }
    }

    /** Answers init parameters and headers from values and the reader with body; records every call. */
    private static Object stub(Class type, final Map values, final String body, final List calls) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Each call is logged by method name and arguments; the list is shown if the final
                // assertion fails.
                calls.add(method.getName() + (args == null ? "" : Arrays.asList(args).toString()));
                if (method.getName().equals("getReader")) {
                    return new BufferedReader(new StringReader(body));
                }
                if (method.getName().equals("getHeaderNames")) {
                    return Collections.enumeration(values.keySet());
                }
                // Any one-argument call, such as an init parameter or header lookup, is answered
                // from the map by its argument; all others return null.
                return args != null && args.length == 1 ? values.get(args[0]) : null;
            }
        });
    }

    public void testARequestWhileListenersLoadWaitsForAllOfThem() throws Exception {
        final Map values = new HashMap();
        values.put(CSFServletRequestHandler.CSF_SYNCHRONOUS_REQUEST_LISTENER, Object.class.getName());
        values.put(CSFServletRequestHandler.CSF_RESPONSE_LISTENER, SlowResponseListener.class.getName());
        values.put("csfResponseMode", "0");
        CSFResponseMessage response = CSFFactoryBuilder.getFactory().newResponseMessage();
        response.addSource(new CSFIdentifier("1", "from"));
        response.addDestination(new CSFIdentifier("1", "to"));
        // A genuinely formatted CSF response, so the handler can parse it and hand it to the
        // response listener.
        final String body = CSFWrapperFormatterFactory.getMessageFormatter("CSF").format(response);
        final List calls = new Vector();
        final ServletConfig config = (ServletConfig) stub(ServletConfig.class, values, body, calls);
        Thread loading = new Thread() {
            public void run() {
                new CSFServletRequestHandler(config);
            }
        };
        Thread request = new Thread() {
            public void run() {
                new CSFServletRequestHandler(config).processMessage(
                    (HttpServletRequest) stub(HttpServletRequest.class, values, body, calls),
                    (HttpServletResponse) stub(HttpServletResponse.class, values, body, calls));
            }
        };

        loading.start();
        SlowResponseListener.constructing.await();
        request.start();
        // Polls until the request thread either ends or blocks on a monitor, the sign that it
        // waits on the loading thread.
        while (request.isAlive() && request.getState() != Thread.State.BLOCKED) {
            Thread.sleep(10);
        }
        // Only now lets the constructor finish, after which the request is expected to go on and
        // deliver to the listener.
        SlowResponseListener.release.countDown();
        request.join();
        loading.join();

        assertNotNull(calls.toString(), SlowResponseListener.received);
        assertEquals(response.getMessageId(), SlowResponseListener.received.getMessageId());
    }
}
