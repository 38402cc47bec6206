package com.renrelix.android.fw2.utils;

public final class R {
    public static final class string{
        public static final int config_pid = 0x7f040000;
        public static final int config_pt = 0x7f040002;
        public static final int config_dt = 0x7f040003;
        public static final int config_channel = 0x7f040001;
    }
}
