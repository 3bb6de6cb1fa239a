package andrei.brusentcov.dictation.en.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
