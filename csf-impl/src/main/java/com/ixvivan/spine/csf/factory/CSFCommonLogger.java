package com.ixvivan.spine.csf.factory;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.InvalidValueException;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.nhs.nasp.rts.logging.PerformanceEvent;

/**
 * CSF Common Log data is stored in a local thread.
 */
public class CSFCommonLogger {
	// CommonEventData
	private static ThreadLocal tlced = new ThreadLocal();
	// Real time performance event, also held per thread
	private static ThreadLocal tlpe = new ThreadLocal();

	public static void set(CommonEventData ced) {
		// The data is held per thread, so get() on another thread returns only what that thread
		// set, or null if it set nothing.
		tlced.set(ced);
	}

	public static CommonEventData get() {
		return (CommonEventData) tlced.get();
	}

	public static PerformanceEvent getPerformanceEvent() {
		return (PerformanceEvent) tlpe.get();
	}

	public static void setPerformanceEvent(PerformanceEvent pe) {
		// Like the common event data, the event is held per thread, so each thread ends its own.
		tlpe.set(pe);
	}

	/**
	 * Real-time performance logging.
	 * 
	 * @param isNew
	 *            - first call should be "isNew", second false to record
	 *            timestamps.
	 */
	public static void perfMin(Logger logger, boolean isNew) {
		// Nothing is recorded unless perf-min logging is enabled. A call with isNew true starts an
		// event from this thread's common data and stores it. A later false call ends that stored
		// event and logs it.
		if (logger.isPerfMinEnabled()) {
			PerformanceEvent performanceEvent = null;
			CommonEventData commonEventData = null;

			if (isNew) {
				commonEventData = get();
				performanceEvent = new PerformanceEvent(commonEventData);
				// Record timestamps
				performanceEvent.setStartTimestamp();
				setPerformanceEvent(performanceEvent);
			} else {
				performanceEvent = getPerformanceEvent();
				// Record timestamps
				performanceEvent.setEndTimestamp();
				try {
					logger.perfMin(performanceEvent);
				} catch (InvalidValueException e) {
					logger.warn(new DiagnosticEvent(get(), e
							.getMessage()));
				}
			}
		}
	}
}
