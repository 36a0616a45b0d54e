package com.calrevex.one.casino.jackpots.resources;

public final class R {

    public static final class drawable {
        public static final int notify_icon_small = 2130837655;
    }

    public static final class raw {
        public static final int soundnofi = 2131165184;
    }
}
