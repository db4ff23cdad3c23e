package app.session;

/**
 * A logged event; startOffset and duration are in milliseconds from the session's start.
 */
public class EventRecord {

	public final String name;
	public final boolean timed;
	public final long startOffset;
	public long duration;
	public boolean ended;

	public EventRecord(final String name, final boolean timed, final long startOffset) {
		this.name = name;
		this.timed = timed;
		this.startOffset = startOffset;
	}
}
