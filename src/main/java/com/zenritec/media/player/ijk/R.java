package com.zenritec.media.player.ijk;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131820572;
        public static final int ijkplayer_dummy = 2131821066;

        private string() {}
    }
}
