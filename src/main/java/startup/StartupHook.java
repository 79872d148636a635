/*
 * Declares running on a supplied executor and registering ConfigCallback listeners.
 */
package startup;

import java.util.concurrent.Executor;

import config.ConfigCallback;

public interface StartupHook {

  void runOn(Executor executor, StartupListener listener);

  void addListener(ConfigCallback listener);
}
