/*
 * Listener failure marked recoverable; the one-argument constructor defaults rollback to false.
 */
package com.ixvivan.spine.csf;

public class CSFRecoverableException extends CSFListenerException {
    public CSFRecoverableException(String message, boolean rollback) {
        super(message, rollback);
    }

    public CSFRecoverableException(String message) {
        this(message, false);
    }
}
