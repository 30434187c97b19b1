/*
 * Checks that the retry controller refuses to start when no retry stages are defined, reporting
 * its message through the class initialiser error.
 */
package com.ixvivan.spine.csf.retry;

import junit.framework.TestCase;

/**
 * The test naming environment has no RETRY_n entries.
 */
public class CSFRetryControllerTest extends TestCase {

    public void testNoRetryStagesIsRefused() {
        try {
            CSFRetryController.getFinalRetryTag();
            fail("a final retry tag without retry stages");
        } catch (ExceptionInInitializerError expected) {
            assertEquals("Unable to start - no retry strategies defined.", expected.getMessage());
        }
    }
}
