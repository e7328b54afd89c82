package siar.powerhouse.mas;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
