/*
 * Holds one phone number or email of a contact, along with flags that say whether each is
 * selected. It can be written to a Parcel and rebuilt from one, so lists of it can pass through
 * intents and saved instance state.
 */
package im.yzer.chat.ui.share_contact;

import android.os.Parcel;
import android.os.Parcelable;

public class FullContact implements Parcelable {

    public boolean isPhoneChecked;
    public boolean isEmailChecked;
    public String phone;
    public String email;

    public FullContact(String phone, String email, boolean isPhoneChecked, boolean isEmailChecked) {
        this.phone = phone;
        this.email = email;
        this.isPhoneChecked = isPhoneChecked;
        this.isEmailChecked = isEmailChecked;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other mixes up the fields.
     */
    protected FullContact(Parcel in) {
        phone = in.readString();
        email = in.readString();
        isPhoneChecked = in.readByte() != 0;
        isEmailChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(email);
        // Each flag is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isPhoneChecked ? 1 : 0));
        dest.writeByte((byte) (isEmailChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FullContact> CREATOR = new Creator<FullContact>() {
        @Override
        public FullContact createFromParcel(Parcel in) {
            return new FullContact(in);
        }

        @Override
        public FullContact[] newArray(int size) {
            return new FullContact[size];
        }
    };
}
