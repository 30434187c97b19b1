/*
 * Base for listener failures, carrying a rollback flag fixed at construction and read through
 * getRollback.
 */
package com.ixvivan.spine.csf;

public class CSFListenerException extends Exception {
    protected boolean rollback;

    public CSFListenerException(String message, boolean rollback) {
        super(message);
        this.rollback = rollback;
    }

    public boolean getRollback() {
        return rollback;
    }
}
