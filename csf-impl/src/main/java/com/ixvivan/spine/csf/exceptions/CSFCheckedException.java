package com.ixvivan.spine.csf.exceptions;

import com.ixvivan.spine.csf.CSFException;

public class CSFCheckedException extends CSFException {
    /**
     * Constructs a new instance with an empty message.
     */
    public CSFCheckedException() {
        super();
    }

    /**
     * Constructs a new instance with the specified detail message.
     */
    public CSFCheckedException(String detail) {
        super(detail);
    }

    /**
     * Constructs a new instance with the specified detail message and wrapped
     * exception.
     */
    public CSFCheckedException(String detail, Exception e) {
        // The cause is kept in the chain together with the detail text, so traces show the
        // original failure.
        super(detail, e);
    }

}
