/*
 * Holds one address-book contact built up from several provider rows. The fixed id identifies it,
 * while the name, photo URIs and the sets of numbers and emails are filled in and added to after
 * construction. Identity is the id alone, so a HashSet or map of contacts collapses entries that
 * share an id, however their other fields differ.
 */
package im.yzer.chat.system.phonebook;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public class PhoneBookContact {
    public final long id;
    public Uri photo;
    public Uri thumbnail;
    public String displayName;
    public int inVisibleGroup;
    public boolean starred;
    public Set<PhonePair> phoneNumbers = new HashSet<>();
    public Set<String> emails = new HashSet<>();


    PhoneBookContact(long id) {
        this.id = id;
    }

    /**
     * Changing the public fields or sets after a contact is in a set does not disturb its bucket,
     * because hashCode and equals read only the final id.
     */
    @Override
    public int hashCode() {
        // Folds the upper 32 bits of the id into the lower 32 before truncating, the same value
        // Long.hashCode gives.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhoneBookContact contact = (PhoneBookContact) o;

        return id == contact.id;

    }


    @Override
    public String toString() {
        return "PhoneBookContact{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", phoneNumbers=" + phoneNumbers +
                '}';
    }

    public static class PhonePair {


        public final String rawPhone;
        public final long longPhone;

        public PhonePair(String rawPhone, long longPhone) {
            this.rawPhone = rawPhone;
            this.longPhone = longPhone;
        }

        /**
         * Two pairs are equal only when both the text and the numeric form match, so one number
         * held under two different raw spellings stays as two set entries.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PhonePair)) return false;

            PhonePair phonePair = (PhonePair) o;

            if (longPhone != phonePair.longPhone) return false;
            return rawPhone != null ? rawPhone.equals(phonePair.rawPhone) : phonePair.rawPhone == null;

        }

        @Override
        public int hashCode() {
            int result = rawPhone != null ? rawPhone.hashCode() : 0;
            result = 31 * result + (int) (longPhone ^ (longPhone >>> 32));
            return result;
        }

        @Override
        public String toString() {
            return "PhonePair{" +
                    "rawPhone='" + rawPhone + '\'' +
                    ", phone=" + longPhone +
                    '}';
        }
    }
}
