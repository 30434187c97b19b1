package com.ixvivan.spine.csf.exceptions;

public class CSFInvalidDataException extends CSFCheckedException {
    /**
     * Constructs a new instance with an empty message.
     */
    public CSFInvalidDataException() {
        super();
    }

    /**
     * Constructs a new instance with the specified detail message.
     */
    public CSFInvalidDataException(String detail) {
        super(detail);
    }

    /**
     * Construct a new instance with the spefified detail string and wrapped
     * exception.
     */
    public CSFInvalidDataException(String detail, Exception e) {
        // The wrapped exception travels with the detail text, so both appear when this is logged.
        super(detail, e);
    }

}
