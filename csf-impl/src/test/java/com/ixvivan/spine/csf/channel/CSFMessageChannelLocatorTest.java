/*
 * Tests the routing lookups of the shared locator against the test routing file, and how reload
 * behaves when that file holds a duplicate key or lacks optional elements. The reload tests
 * rewrite the file on disk and restore it in finally blocks, so the original routes are back for
 * later tests even when an assertion fails midway.
 */
package com.ixvivan.spine.csf.channel;

import com.ixvivan.spine.csf.exceptions.CSFXmlProcessingException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Lookups in the test /resource/routing.xml.
 */
public class CSFMessageChannelLocatorTest extends TestCase {

    private CSFMessageChannelLocator locator = CSFMessageChannelLocator.getInstance();

    public void testLookupsMatchWholeKeysWithBlankAsNull() {
        CSFMessageChannelImpl channel = locator.getChannel("NOTIFY", "TESTCLIENT", null);
        assertEquals("JMS", channel.getTransportType());
        assertEquals("CSF", channel.getWrapperFormat());
        assertEquals("jms/in", channel.getTransportProperty("Destination"));
        assertEquals("7", channel.getTransportProperty("Priority"));
        // A blank third key finds the very same channel object as null, so the two are treated
        // alike.
        assertSame(channel, locator.getChannel("NOTIFY", "TESTCLIENT", ""));
        // Keys match only as wholes: another client id, or an added third key, gives null instead
        // of a partial match.
        assertNull(locator.getChannel("NOTIFY", "OTHER", ""));
        assertNull(locator.getChannel("NOTIFY", "TESTCLIENT", "RETRY"));
        assertNull(locator.getChannel("OTHER", "TESTCLIENT", "RETRY"));
        // Star is an ordinary key value here: the entry keyed *, *, RETRY exists, while *, *,
        // blank does not.
        assertEquals("jms/retry", locator.getChannel("*", "*", "RETRY").getTransportProperty("Destination"));
        assertNull(locator.getChannel("*", "*", ""));
        assertNotNull(locator.getResponseChannel("*", "*", "", "QUERY", "TESTCLIENT"));
        assertNull(locator.getResponseChannel("*", "*", "", "QUERY", "OTHER"));
        assertEquals("TESTCLIENT", locator.getApplicationClientId());
    }

    public void testReloadRefusesADuplicateKey() throws Exception {
        File routing = new File(getClass().getResource("/resource/routing.xml").toURI());
        byte[] original = Files.readAllBytes(routing.toPath());
        String text = new String(original, "UTF-8");
        // Everything up to the end of the first routing-entry, then the file again from that
        // entry's start, so the same key appears twice in a row.
        int start = text.indexOf("<routing-entry>");
        int end = text.indexOf("</routing-entry>") + "</routing-entry>".length();
        try {
            write(routing, text.substring(0, end) + text.substring(start));
            locator.reload();
            fail("a duplicate key was loaded");
        } catch (CSFXmlProcessingException expected) {
            // A refused reload must leave the routes loaded before it in place.
            assertNotNull("a failed reload dropped a route", locator.getChannel("QUERY", "TESTCLIENT", ""));
        } finally {
            write(routing, text);
            locator.reload();
        }
        assertNotNull(locator.getChannel("NOTIFY", "TESTCLIENT", ""));
    }

    public void testReloadReadsAMissingKeyElementOrClientIdAsBlank() throws Exception {
        File routing = new File(getClass().getResource("/resource/routing.xml").toURI());
        String text = new String(Files.readAllBytes(routing.toPath()), "UTF-8");
        try {
            // Deletes empty clientReference elements and the applicationClientId element, so the
            // lookup must read the missing client reference as blank.
            write(routing, text.replaceAll("<clientReference/>|<applicationClientId>.*</applicationClientId>", ""));
            locator.reload();
            assertEquals("jms/in", locator.getChannel("NOTIFY", "TESTCLIENT", null).getTransportProperty("Destination"));
            assertNull(locator.getApplicationClientId());
        } finally {
            write(routing, text);
            locator.reload();
        }
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
