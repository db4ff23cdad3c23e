package app.event;

/**
 * The event record status while logging events.
 */
public enum EventRecordStatus {

	// Event record unsuccessful.
	kFlurryEventFailed,

	// Event record successful.
	kFlurryEventRecorded,
	
	// Event record unsuccessful because of exceeding the unique event count.
	kFlurryEventUniqueCountExceeded, 
	
	// Event record unsuccessful because of exceeding the event parameter count.
	kFlurryEventParamsCountExceeded, 
	
	// Event record unsuccessful because of exceeding the event log count.
	kFlurryEventLogCountExceeded,
	
	// Event logging delayed.
	kFlurryEventLoggingDelayed
}
