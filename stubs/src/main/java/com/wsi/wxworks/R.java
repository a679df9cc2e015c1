// Stand-in for the WxWorks SDK's resource class: its app_name string, pointed at a framework
// string so the id resolves in any app.
package com.wsi.wxworks;

public final class R {
    public static final class string {
        public static final int app_name = android.R.string.untitled;
    }
}
