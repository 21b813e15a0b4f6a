package ly.count.android.api;

public final class R {
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello=0x7f060185;
    }
}
