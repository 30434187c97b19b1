/*
 * Stand-in for the outside rts logging InvalidValueException, which no registry serves.
 */
package com.ixvivan.nhs.nasp.rts.logging;

public class InvalidValueException extends Exception {

    public InvalidValueException(String message) {
        super(message);
    }
}
