/*
 * Checks that performance events are kept per thread: a second thread starting and ending its own
 * event must neither end nor replace the one the main thread started. Log4j output for this
 * class's logger is captured in a string so the test can search it.
 */
package com.ixvivan.spine.csf.factory;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.Logger;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

import junit.framework.TestCase;

public class CSFCommonLoggerTest extends TestCase {

    public void testEachThreadEndsItsOwnPerformanceEvent() throws Exception {
        final Logger logger = Logger.getLogger(CSFCommonLoggerTest.class);
        org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(CSFCommonLoggerTest.class);
        StringWriter out = new StringWriter();
        log.setLevel(Level.DEBUG);
        log.addAppender(new WriterAppender(new SimpleLayout(), out));
        Thread other = new Thread() {
            public void run() {
                CSFCommonLogger.set(new CommonEventData("OTHER", "CSF", "3.0.0"));
                CSFCommonLogger.perfMin(logger, true);
            }
        };

        CSFCommonLogger.set(new CommonEventData("MINE", "CSF", "3.0.0"));
        CSFCommonLogger.perfMin(logger, true);
        other.start();
        other.join();
        // Ends the main thread's event only after the other thread has finished, so the log must
        // name MINE and never OTHER.
        CSFCommonLogger.perfMin(logger, false);

        assertTrue(out.toString(), out.toString().indexOf("[MINE] PERF") > 0);
        assertEquals(out.toString(), -1, out.toString().indexOf("OTHER"));
    }
}
