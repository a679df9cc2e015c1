// Stand-in for the WxWorks headline SDK: a weather headline as the SDK hands it out.
package com.wsi.wxworks;

import android.os.Parcelable;

import org.joda.time.DateTime;

public interface WxHeadline extends Parcelable, Comparable<WxHeadline> {
    String getUniqueId();

    String getTitle();

    String getDescription();

    String getThumbnailUrl();

    int getPriority();

    DateTime getStartTime();

    DateTime getExpirationTime();

    DateTime getBindToDateStart();

    DateTime getBindToDateEnd();

    DateTime getBindToDateEndTimeStart();

    DateTime getBindToDateEndTimeEnd();
}
