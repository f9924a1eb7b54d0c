package im.yzer.chat.system.phonebook;

import android.database.Cursor;
import android.net.Uri;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Copies one column of a contacts-provider row into a PhoneBookContact.
 */
class ColumnMapper {

    static void mapDisplayName(Cursor cursor, PhoneBookContact contact, int columnIndex) {
        final String displayName = cursor.getString(columnIndex);
        if (displayName != null && !displayName.isEmpty()) {
            contact.displayName = displayName;
        }
    }

    static void mapPhoto(Cursor cursor, PhoneBookContact contact, int columnIndex) {
        final String uri = cursor.getString(columnIndex);
        if (uri != null && !uri.isEmpty()) {
            contact.photo = Uri.parse(uri);
        }
    }

    static void mapThumbnail(Cursor cursor, PhoneBookContact contact, int columnIndex) {
        final String uri = cursor.getString(columnIndex);
        if (uri != null && !uri.isEmpty()) {
            contact.thumbnail = Uri.parse(uri);
        }
    }

    /**
     * The number is read in international form; a number without a country code takes the
     * device's region. Numbers that cannot be parsed are skipped.
     */
    static void mapPhoneNumbers(Cursor cursor, PhoneBookContact contact, int columnIndex) {
        final String rawPhone = cursor.getString(columnIndex);
        if (rawPhone == null || rawPhone.isEmpty()) {
            return;
        }
        try {
            final Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(rawPhone, Locale.getDefault().getCountry());
            contact.phoneNumbers.add(new PhoneBookContact.PhonePair(rawPhone,
                    Long.parseLong(number.getCountryCode() + String.valueOf(number.getNationalNumber()))));
        } catch (NumberParseException | NumberFormatException e) {
            // not a phone number
        }
    }
}
