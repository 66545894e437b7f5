package com.ixnelio.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's Android environment is set up, waits (10 s at most) until no HTTP call of the test before is
 * still running: OkHttp names a thread after the call's URL while it runs it. What those calls post to the main
 * looper is then posted before Robolectric resets the looper, instead of running in the next test before its App
 * exists. Registered in META-INF/services.
 */
public final class QuietNetworkPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        long end = System.currentTimeMillis() + 10000;
        while (callRunning() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether an HTTP call (OkHttp names its thread after the call's URL while it runs it) is running. */
    public static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }
}
