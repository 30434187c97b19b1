/*
 * Listener failure marked unrecoverable; the one-argument constructor defaults rollback to false.
 */
package com.ixvivan.spine.csf;

public class CSFUnrecoverableException extends CSFListenerException {
    public CSFUnrecoverableException(String message, boolean rollback) {
        super(message, rollback);
    }

    public CSFUnrecoverableException(String message) {
        this(message, false);
    }
}
