/*
 * Returns Parse's static setup to an uninitialized state between tests.
 */
package com.parse;

/**
 * Parse keeps static state; each test's Application initializes it anew.
 */
public class ParseTestReset {

    public static void reset() {
        // A NullPointerException here is ignored, so the plugin resets below still run.
        try {
            Parse.destroy();
        } catch (NullPointerException ignored) {
        }
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
        Parse.disableLocalDatastore();
    }
}
