// Stand-in for the WxWorks headline SDK: a headline with a web page.
package com.wsi.wxworks;

public interface WxWebContentHeadline extends WxHeadline {
    String getWebContentUrl();
}
