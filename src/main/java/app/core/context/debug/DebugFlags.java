package app.core.context.debug;

public class DebugFlags {
    // Test mode is off in the app; nothing turns it on.
    private static final boolean TEST_MODE = false;

    public static boolean isTestMode() {
        return TEST_MODE;
    }
}
