/*
 * Holds integer resource identifiers for a native ad layout, a media view layout and a media view
 * id, grouped into nested holder classes that cannot be instantiated.
 */
package com.sysalor.ad;

public final class AdResources {
    private AdResources(){
    }
    public static final class layout {
        public static final int layout_admob_unified_native_ad = 2131492979;
        public static final int layout_admob_media_view = 2131492978;

        private layout() {
        }
    }

    public static final class id {
        public static final int media_view = 2131296935;

        private id() {
        }
    }
}
