package online.lanvavex.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "tech.ridenow.app";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "ridenow";
    public static final int VERSION_CODE = 403182105;
    public static final String VERSION_NAME = "2.2403.1821";
}
