/*
 * Contract for reading the device address book and writing numbers into it, with each result
 * delivered as an RxJava source rather than returned directly.
 */
package im.yzer.chat.system.phonebook;

import androidx.core.util.Pair;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface PhoneBookProvider {
    Observable<PhoneBookContact> loadContacts();

    Single<Boolean> addContact(long phone, String firstName, String lastName);

    Single<Boolean> addPhoneToContact(long contactId, String displayName, long phone);

    Maybe<Pair<Long, String>> findContactIdByPhone(long phone);
}
