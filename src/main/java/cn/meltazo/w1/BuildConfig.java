package cn.meltazo.w1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
