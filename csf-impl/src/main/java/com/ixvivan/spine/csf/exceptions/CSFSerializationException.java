package com.ixvivan.spine.csf.exceptions;

public class CSFSerializationException extends CSFCheckedException {
    /**
     * Constructs a new instance with an empty message.
     */
    public CSFSerializationException() {
        super();
    }

    /**
     * Constructs a new instance with the specified detail message.
     */
    public CSFSerializationException(String detail) {
        super(detail);
    }

    /**
     * Construct a new instance with the spefified detail string and wrapped
     * exception.
     */
    public CSFSerializationException(String detail, Exception e) {
        // Keeps the original exception as the cause, so the serialization failure's root stays
        // visible.
        super(detail, e);
    }
}
