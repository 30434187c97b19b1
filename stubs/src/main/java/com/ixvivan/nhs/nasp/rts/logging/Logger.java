/*
 * Stand-in for the outside rts logging Logger, which no registry serves.
 * Only the members that CSF calls; every line is handed on to log4j 1.2 under the class's name.
 */
package com.ixvivan.nhs.nasp.rts.logging;

public class Logger {

    private final org.apache.log4j.Logger log;

    private Logger(Class c) {
        log = org.apache.log4j.Logger.getLogger(c);
    }

    public static Logger getLogger(Class c) {
        return new Logger(c);
    }

    private static String line(CommonEventData ced, String tag, String message) {
        return ced + " " + tag + " " + message;
    }

    public void debug(CommonEventData ced, String tag, String message) {
        log.debug(line(ced, tag, message));
    }

    public void debug(CommonEventData ced, String tag, String message, Throwable t) {
        log.debug(line(ced, tag, message), t);
    }

    public void warn(CommonEventData ced, String tag, String message) {
        log.warn(line(ced, tag, message));
    }

    public void warn(CommonEventData ced, String tag, String message, Throwable t) {
        log.warn(line(ced, tag, message), t);
    }

    public void error(CommonEventData ced, String tag, String message) {
        log.error(line(ced, tag, message));
    }

    public void error(CommonEventData ced, String tag, String message, Throwable t) {
        log.error(line(ced, tag, message), t);
    }

    public void debug(DiagnosticEvent event) {
        log.debug(event);
    }

    public void debug(DiagnosticEvent event, Throwable t) {
        log.debug(event, t);
    }

    public void warn(DiagnosticEvent event) {
        log.warn(event);
    }

    public void warn(DiagnosticEvent event, Throwable t) {
        log.warn(event, t);
    }

    public void error(DiagnosticEvent event) {
        log.error(event);
    }

    public void error(DiagnosticEvent event, Throwable t) {
        log.error(event, t);
    }

    public boolean isPerfMinEnabled() {
        return log.isDebugEnabled();
    }

    public void perfMin(PerformanceEvent event) throws InvalidValueException {
        if (!event.isComplete()) {
            throw new InvalidValueException("Performance event lacks a start or end timestamp");
        }
        log.debug(event);
    }
}
