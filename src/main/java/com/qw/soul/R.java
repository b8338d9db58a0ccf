package com.qw.soul;

public final class R {
    private R() {}

    public static final class string {
        public static final int permission_calender = 2131623988;
        public static final int permission_call = 2131623989;
        public static final int permission_camera = 2131623990;
        public static final int permission_contact = 2131623991;
        public static final int permission_jump_failed = 2131623992;
        public static final int permission_location = 2131623993;
        public static final int permission_microphone = 2131623994;
        public static final int permission_phone_status = 2131623995;
        public static final int permission_sensor = 2131623996;
        public static final int permission_sms = 2131623997;
        public static final int permission_storage = 2131623998;
        public static final int permission_undefined = 2131623999;

        private string() {}
    }
}
