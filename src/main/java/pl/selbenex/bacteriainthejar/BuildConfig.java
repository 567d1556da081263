package pl.selbenex.bacteriainthejar;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
