package com.ixvivan.spine.csf.exceptions;

/**
 * Thrown when exceptions occur during runtime XML processing tasks (eg
 * validation errors).
 */
public class CSFXmlProcessingException extends CSFCheckedException {
    /**
     * Constructs a new instance with an empty message.
     */
    public CSFXmlProcessingException() {
        super();
    }

    /**
     * Constructs a new instance with the specified detail message.
     */
    public CSFXmlProcessingException(String detail) {
        super(detail);
    }

    /**
     * Construct a new instance with the spefified detail string and wrapped
     * exception.
     */
    public CSFXmlProcessingException(String detail, Exception e) {
        // The cause is passed up, so stack traces show the underlying XML error, such as a
        // validation failure, as well as the detail.
        super(detail, e);
    }

}
