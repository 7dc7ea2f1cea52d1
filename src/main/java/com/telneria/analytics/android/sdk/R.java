package com.telneria.analytics.android.sdk;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int telneria_debug_mode_dialog_content = 2131427402;
        public static final int telneria_dialog_loading = 2131427403;
        public static final int telneria_verification_code = 2131427404;
    }

    public static final class id {
        private id() {
        }

        public static final int telneria_debug_mode_cancel = 2131230985;
        public static final int telneria_debug_mode_message = 2131230986;
        public static final int telneria_debug_mode_only = 2131230987;
        public static final int telneria_debug_mode_title = 2131230988;
        public static final int telneria_debug_mode_track = 2131230989;
        public static final int telneria_loading = 2131230990;
        public static final int telneria_loading_image1 = 2131230991;
        public static final int telneria_loading_image2 = 2131230992;
        public static final int telneria_loading_image3 = 2131230993;
        public static final int telneria_loading_image4 = 2131230994;
        public static final int telneria_pairing_code = 2131230995;
        public static final int telneria_rotate_layout = 2131230996;
        public static final int telneria_tag_view_activity = 2131230997;
        public static final int telneria_tag_view_fragment_name = 2131230998;
        public static final int telneria_tag_view_fragment_name2 = 2131230999;
        public static final int telneria_tag_view_id = 2131231000;
        public static final int telneria_tag_view_ignored = 2131231001;
        public static final int telneria_tag_view_onclick_timestamp = 2131231002;
        public static final int telneria_tag_view_properties = 2131231003;
        public static final int telneria_tag_view_tree_observer_listeners = 2131231004;
        public static final int telneria_tag_view_value = 2131231005;
        public static final int telneria_tag_view_webview = 2131231006;
        public static final int telneria_tag_view_webview_visual = 2131231007;
        public static final int telneria_verification_code_title = 2131231008;
    }
}
