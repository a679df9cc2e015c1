// Stand-in for the WxWorks headline SDK: a headline with a video.
package com.wsi.wxworks;

public interface WxVideoHeadline extends WxHeadline {
    String getVideoContentUrl();
}
