/*
 * Mutable holder of a retry count, starting at zero by default.
 */
package app.session;

public class RetryCounter {
	
    public int retryCount;
}
