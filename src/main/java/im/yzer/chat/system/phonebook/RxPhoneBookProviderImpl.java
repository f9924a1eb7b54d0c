/*
 * Implements PhoneBookProvider by checking contact permissions first and only then delegating to
 * RxContacts. Each method asks RxPermissionsUtil whether all listed permissions are granted and
 * switches to the matching RxContacts source when they are. Missing permissions never raise an
 * error: loading and lookup finish empty and the two writes emit false. So a caller cannot tell a
 * denied permission from an empty address book or a failed write.
 */
package im.yzer.chat.system.phonebook;

import android.Manifest;
import android.content.Context;

import androidx.core.util.Pair;

import im.yzer.chat.util.rx.RxPermissionsUtil;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class RxPhoneBookProviderImpl implements PhoneBookProvider {

    private final Context context;

    public RxPhoneBookProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public Observable<PhoneBookContact> loadContacts() {
        return RxPermissionsUtil.hasAllPermissions(context, Manifest.permission.READ_CONTACTS)
                .flatMapObservable((Function<Boolean, ObservableSource<? extends PhoneBookContact>>) haveAllPermissions -> {
                    if (haveAllPermissions) {
                        return RxContacts.fetch(context);
                    } else {
                        return Observable.empty();
                    }
                });
    }

    @Override
    public Single<Boolean> addContact(long phone, String firstName, String lastName) {
        // Writes need both READ_CONTACTS and WRITE_CONTACTS; if either is missing the result is
        // false and the provider is never touched.
        return RxPermissionsUtil.hasAllPermissions(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .flatMap((Function<Boolean, SingleSource<Boolean>>) p -> {
                    if (p) {
                        return RxContacts.addContact(context, phone, firstName, lastName);
                    } else {
                        return Single.just(false);
                    }
                });

    }

    @Override
    public Single<Boolean> addPhoneToContact(long contactId, String displayName, long phone) {
        // addPhoneToContact also queries raw contacts before writing, which the READ_CONTACTS half
        // of this check covers.
        return RxPermissionsUtil.hasAllPermissions(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .flatMap((Function<Boolean, SingleSource<Boolean>>) p -> {
                    if (p) {
                        return RxContacts.addPhoneToContact(context, contactId, displayName, phone);
                    } else {
                        return Single.just(false);
                    }
                });
    }

    @Override
    public Maybe<Pair<Long, String>> findContactIdByPhone(long phone) {
        return RxPermissionsUtil.hasAllPermissions(context, Manifest.permission.READ_CONTACTS)
                .flatMapMaybe((Function<Boolean, MaybeSource<Pair<Long, String>>>) p -> {
                    if (p) {
                        // A found contact arrives as the pair of contact id and display name, and
                        // no match completes the Maybe empty.
                        return RxContacts.findContactByPhone(context, phone);
                    } else {
                        return Maybe.empty();
                    }
                });
    }
}
