package dgb;

/**
 * Global switches of the analytics SDK. PkxAudience sets them before it starts; SdkConfig.setEnv
 * and TokenProvider.setDebug write here too, so each value has one home.
 */
public final class SdkEnvironment {
    public static boolean debug;
    public static boolean showLog;
    public static String environment;

    private SdkEnvironment() {
    }
}
