/*
 * Checked exception declared by the factory, sender and requestor operations; each constructor
 * passes its message and cause straight to Exception.
 */
package com.ixvivan.spine.csf;

public class CSFException extends Exception{
    public CSFException() {
        super();
    }

    public CSFException(String message, Throwable cause) {
        super(message, cause);        
    }

    public CSFException(Throwable cause) {
        super(cause);
    }

    public CSFException(String message) {
        super(message);
    }
}
