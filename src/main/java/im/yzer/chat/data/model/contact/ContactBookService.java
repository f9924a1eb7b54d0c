/*
 * Sends phone-book entries to the server and remembers which name and phone pairs were accepted.
 * importContacts loads the stored state, reads the whole phone book, sends the pairs not yet
 * marked, then marks them, writes the state back and emits each pair on the relay. Both import
 * methods subscribe on the io scheduler and add the subscription to the inherited disposables.
 * reset clears the once-flag and the stored state before the parent's reset. Name lookups block
 * the calling thread.
 */
package im.yzer.chat.data.model.contact;

import android.content.Context;

import com.annimon.stream.Optional;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.contact.ContactApi;
import im.yzer.chat.api.proto.Contacts;
import im.yzer.chat.data.local.RawByteFileStorage;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.system.phonebook.PhoneBookContact;
import im.yzer.chat.system.phonebook.PhoneBookProvider;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.SerializationUtils;

import timber.log.Timber;

/**
 * Imports the phone book to the server. Which phone and name pairs were sent is kept in a
 * BookImportState in the file storage, so each pair is sent once.
 */
@Singleton
public class ContactBookService extends Resettable.RxBase {
    /**
     * Storage key under which the serialized BookImportState is kept.
     */
    private static final String BOOK_IMPORT_STATE_ID = "book_import_state";

    private final RawByteFileStorage storage;
    private final PhoneBookProvider phoneBookProvider;
    private final ContactApi contactApi;
    private final AnalyticsManager analyticsManager;
    /**
     * Set by the first importContactsOnce and cleared only by reset.
     */
    private final AtomicBoolean importedOnce = new AtomicBoolean();
    /**
     * The PublishRelay does not replay, so subscribers only see pairs accepted after they
     * subscribe.
     */
    private final PublishRelay<Contacts.ImportContact> importedContactsRelay = PublishRelay.create();

    @Inject
    public ContactBookService(RawByteFileStorage storage, PhoneBookProvider phoneBookProvider, ContactApi contactApi,
                              Context context, AnalyticsManager analyticsManager) {
        this.storage = storage;
        this.phoneBookProvider = phoneBookProvider;
        this.contactApi = contactApi;
        this.analyticsManager = analyticsManager;
    }

    /**
     * Emits every phone and name pair once the server has accepted it.
     */
    public Observable<Contacts.ImportContact> importedContactsRelay() {
        return importedContactsRelay;
    }

    public void importContactsOnce() {
        // compareAndSet lets exactly one caller start the import until reset; a failed import
        // still leaves the flag set, so later calls here don't retry.
        if (importedOnce.compareAndSet(false, true)) {
            importContacts();
        }
    }

    public void importContacts() {
        // Each call starts its own import; errors are only logged and never reach the caller.
        disposables.add(doImportContacts()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Timber.d("Contact Import: done"), e -> Timber.e(e, "Contact Import: failed")));
    }

    private Completable doImportContacts() {
        // State is loaded first, then the full phone book is collected into one list before any
        // pair is compared.
        return loadState().flatMapCompletable(state -> phoneBookProvider.loadContacts()
                .toList()
                .flatMapCompletable(phoneBook -> {
                    final List<Contacts.ImportContact> newContacts = new ArrayList<>();
                    for (PhoneBookContact contact : phoneBook) {
                        // A contact without a display name is skipped along with all of its
                        // numbers.
                        if (contact.displayName == null) {
                            continue;
                        }
                        for (PhoneBookContact.PhonePair phone : contact.phoneNumbers) {
                            // The check is per name and phone pair. A contact "Ann" with two
                            // numbers, one already sent, sends only the other, and a known number
                            // under a new name is sent again.
                            if (!state.containsPhoneWithName(phone.longPhone, contact.displayName)) {
                                newContacts.add(Contacts.ImportContact.newBuilder()
                                        .setName(contact.displayName)
                                        .setPhone(phone.longPhone)
                                        .build());
                            }
                        }
                    }
                    Timber.d("Contact Import: %d of %d contacts are new", newContacts.size(), phoneBook.size());
                    // The list is sent even when it is empty.
                    return contactApi.importContacts(newContacts)
                            .andThen(Completable.defer(() -> {
                                for (Contacts.ImportContact contact : newContacts) {
                                    state.markPhoneImported(contact.getPhone(), contact.getName());
                                }
                                // The whole state is Java-serialized and overwrites the stored
                                // bytes.
                                return storage.put(BOOK_IMPORT_STATE_ID, SerializationUtils.serialize(state));
                            }))
                            .doOnComplete(() -> {
                                for (Contacts.ImportContact contact : newContacts) {
                                    importedContactsRelay.accept(contact);
                                }
                            });
                }));
    }

    /**
     * A missing entry, a storage error or bytes that fail to deserialize all give a fresh empty
     * state, so every named pair would be sent again.
     */
    private Single<BookImportState> loadState() {
        return storage.get(BOOK_IMPORT_STATE_ID)
                .map(bytes -> bytes.map(b -> (BookImportState) SerializationUtils.deserialize(b)))
                .onErrorReturn(e -> {
                    Timber.w(e, "Contact Import: stored state unreadable");
                    return Optional.empty();
                })
                .map(state -> state.orElseGet(BookImportState::new));
    }

    public Single<Boolean> addContact(long phone, String firstName, String lastName) {
        return phoneBookProvider.addContact(phone, firstName, lastName)
                .doOnSuccess(added -> {
                    // Analytics only counts a contact when the provider reports that it was
                    // actually added.
                    if (added) {
                        analyticsManager.newContactCreated();
                    }
                });
    }

    /**
     * Adds the new number to the phone-book contact that has the old one.
     */
    public void addPhoneToContact(long oldPhone, long newPhone) {
        // contact.first and contact.second from the lookup are passed on unchanged; the outcome is
        // only logged and never returned.
        disposables.add(phoneBookProvider.findContactIdByPhone(oldPhone)
                .flatMapSingle(contact -> phoneBookProvider.addPhoneToContact(contact.first, contact.second, newPhone))
                .subscribeOn(Schedulers.io())
                .subscribe(added -> Timber.d("Phone %d added to contact of %d: %b", newPhone, oldPhone, added),
                        e -> Timber.e(e, "Couldn't add phone %d to contact of %d", newPhone, oldPhone)));
    }

    /**
     * The phone-book name for the number, or null when there is none or the book can't be read.
     */
    public String resolveContactDisplayNameSafe(long phone) {
        // blockingGet runs the phone-book query on the caller's thread; any Throwable on the way
        // is logged and becomes null.
        try {
            return phoneBookProvider.findContactIdByPhone(phone)
                    .map(contact -> contact.second)
                    .blockingGet();
        } catch (Throwable e) {
            Timber.w(e, "Couldn't resolve contact name for %d", phone);
            return null;
        }
    }

    public String resolveContactDisplayNameSafe(String phone) {
        try {
            // Long.parseLong accepts a leading sign, so "+15551234" resolves, while "+1 555" or ""
            // throw and give null.
            return resolveContactDisplayNameSafe(Long.parseLong(phone));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public Completable reset() {
        // The flag is cleared first, then the stored state, then the parent's reset, so the next
        // importContactsOnce sends every named pair again.
        return Completable.fromAction(() -> importedOnce.set(false))
                .andThen(storage.clear(BOOK_IMPORT_STATE_ID))
                .andThen(super.reset());
    }
}
