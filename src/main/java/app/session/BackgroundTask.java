package app.session;

/**
 * A task for SdkCore.post or SenderExecutor; subclasses implement run.
 */
public abstract class BackgroundTask extends PrioritizedTask {
}
