/*
 * Records one back stack entry (class name, tag, title and argument bundle) and carries it through
 * a Parcel. equals and hashCode use class name, tag and title only. Two entries that differ only
 * in args therefore count as the same page, and the hash stays consistent with equals.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/** One page of the router's back stack; equal when class, tag and title are. */
public class BackStackItem implements Parcelable {
    public final String className;
    public final String tag;
    public final String title;
    public final Bundle args;

    public BackStackItem(String className, String tag, String title, Bundle args) {
        this.className = className;
        this.tag = tag;
        this.title = title;
        this.args = args;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BackStackItem)) return false;
        BackStackItem b = (BackStackItem) o;
        return Objects.equals(className, b.className) && Objects.equals(tag, b.tag) && Objects.equals(title, b.title);
    }

    @Override
    public int hashCode() { return Objects.hash(className, tag, title); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(tag);
        dest.writeString(title);
        // createFromParcel reads in this exact order: three strings, then the bundle. Changing the
        // order on one side without the other would put values in the wrong fields.
        dest.writeBundle(args);
    }

    public static final Creator<BackStackItem> CREATOR = new Creator<BackStackItem>() {
        @Override
        public BackStackItem createFromParcel(Parcel in) {
            // The bundle is read with this class's loader, so custom Parcelables inside args can
            // be rebuilt.
            return new BackStackItem(in.readString(), in.readString(), in.readString(), in.readBundle(BackStackItem.class.getClassLoader()));
        }

        @Override
        public BackStackItem[] newArray(int size) { return new BackStackItem[size]; }
    };
}
