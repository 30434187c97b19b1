/*
 * Stand-in for the outside rts logging DiagnosticEvent, which no registry serves.
 */
package com.ixvivan.nhs.nasp.rts.logging;

public class DiagnosticEvent {

    private CommonEventData commonEventData;
    private String message;

    public DiagnosticEvent(CommonEventData commonEventData, String message) {
        this.commonEventData = commonEventData;
        this.message = message;
    }

    public String toString() {
        return commonEventData + " " + message;
    }
}
