package com.ixvivan.spine.csf.exceptions;

public class CSFInitialisationException extends CSFCheckedException {
    /**
     * Constructs a new instance with an empty message.
     */
    public CSFInitialisationException() {
        super();
    }

    /**
     * Constructs a new instance with the specified detail message.
     */
    public CSFInitialisationException(String detail) {
        super(detail);
    }

    /**
     * Construct a new instance with the spefified detail string and wrapped
     * exception.
     */
    public CSFInitialisationException(String detail, Exception e) {
        // Passes the cause to the base class, so the underlying exception stays reachable from
        // this one.
        super(detail, e);
    }

}
