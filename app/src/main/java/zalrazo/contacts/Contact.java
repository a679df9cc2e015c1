/*
 * Holds one invitee: an optional display name and an email address. It can be passed between
 * activities as a Parcelable, and its toString is the text the contact list rows show.
 */
package zalrazo.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person to invite: a display name and an email address.
 */
public class Contact implements Parcelable {

    private final String name;
    private final String email;

    public Contact(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return name == null || name.equals(email) ? email : name + " <" + email + ">";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel: name first, then email.
        dest.writeString(name);
        dest.writeString(email);
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel source) {
            // Java evaluates the arguments from left to right, so the first readString fills the
            // name and the second the email, mirroring writeToParcel.
            return new Contact(source.readString(), source.readString());
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
