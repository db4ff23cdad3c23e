package app.session;

/**
 * There is no config server: a load only counts the attempt.
 */
public class ConfigLoader {

	public static ConfigLoader instance;

	public int loadAttempts;

	public static synchronized ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	public void load() {
		this.loadAttempts++;
	}
}
