/*
 * Builds one instance of each registered module class when constructed and hands them out by class
 * or as a list. The static moduleClasses list is copied under its lock, so classes added later
 * reach only managers built afterwards. A LinkedHashMap keeps instances in registration order.
 */
package app.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModuleManager {
	
	public final String simpleName = ModuleManager.class.getSimpleName();
	
	public static final List<Class<? extends Module>> moduleClasses =
			new ArrayList<Class<? extends Module>>();
	
	public final Map<Class<? extends Module>, Module> moduleInstances =
			new LinkedHashMap<Class<? extends Module>, Module>();
	
	public ModuleManager() {
		final ArrayList<Class<? extends Module>> clsList;
		synchronized (moduleClasses) {
			clsList = new ArrayList<>(moduleClasses);
		}
		for (final Class<? extends Module> cls : clsList) {
			try {
				// Any exception during instantiation skips that class without a trace.
				final Module module = cls.newInstance();
                synchronized (moduleInstances) {
                    this.moduleInstances.put(cls, module);
                }
			} catch (Exception e) {
			}
		}
	}

    /**
     * Returns a copy so callers can iterate without holding the lock.
     */
    public final List<Module> getModules() {
        final ArrayList<Module> modules = new ArrayList<Module>();
        synchronized (this.moduleInstances) {
            modules.addAll(this.moduleInstances.values());
            return modules;
        }
    }

    public Module getModule(final Class<? extends Module> moduleClass) {
        synchronized (this.moduleInstances) {
            return this.moduleInstances.get(moduleClass);
        }
    }

    /**
     * Calls end on each module in registration order, iterating over a copy of the instances.
     */
    public synchronized void initModules(final Context context) {
        final List<Module> modules = this.getModules();
        for (final Module module : modules) {
            module.end(context);
        }
    }
}
