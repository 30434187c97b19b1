package com.ixvivan.spine.csf.example;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs the example webapp for the test classes that extend it.
 */
public abstract class ExampleWebappTest {

    @BeforeClass
    public static void start() throws Exception {
        ExampleServer.start("src/main/webapp");
    }

    @AfterClass
    public static void stop() {
        ExampleServer.stop();
    }
}
