package fenrotro.wonderfunslot;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
