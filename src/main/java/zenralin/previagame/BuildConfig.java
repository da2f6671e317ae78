package zenralin.previagame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
