package com.galrinix.qsmack;

public final class R {
    public static final class string {
        public static final int hello=0x7f09021b;
        public static final int app_name=0x7f09003e;
    }
    public static final class layout {
        public static final int main=0x7f0400a4;
    }
    public static final class drawable {
        public static final int icon=0x7f0203f0;
    }
}
