/*
 * Stand-in for the outside rts logging PerformanceEvent, which no registry serves.
 */
package com.ixvivan.nhs.nasp.rts.logging;

public class PerformanceEvent {

    private CommonEventData commonEventData;
    private long start;
    private long end;

    public PerformanceEvent(CommonEventData commonEventData) {
        this.commonEventData = commonEventData;
    }

    public void setStartTimestamp() {
        start = System.currentTimeMillis();
    }

    public void setEndTimestamp() {
        end = System.currentTimeMillis();
    }

    boolean isComplete() {
        return start != 0 && end != 0;
    }

    public String toString() {
        return commonEventData + " PERF " + (end - start) + "ms";
    }
}
