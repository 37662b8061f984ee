package kpop.teentop.cap;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
