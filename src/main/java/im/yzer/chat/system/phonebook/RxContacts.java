/*
 * Reads and writes the Android contacts provider through a ContentResolver, wrapping each
 * operation in an RxJava source. Nothing touches the provider until subscription, and every
 * subscription builds a fresh instance. Loading queries the phone-data table sorted by contact id,
 * merges each contact's rows into one PhoneBookContact and emits them only after the cursor is
 * fully read. Writes are ContentProviderOperation batches in which later inserts point back to the
 * raw contact created by the first operation. Lookups go through the phone-lookup filter URI.
 */
package im.yzer.chat.system.phonebook;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

class RxContacts {

    /**
     * Columns requested from the phone-data table; the loop finds them by name through
     * getColumnIndex, so their order here does not matter.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.MIMETYPE,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };

    private ContentResolver resolver;

    public static Observable<PhoneBookContact> fetch(@NonNull Context context) {
        // Observable.create runs fetch on the subscribing thread at subscription time, once per
        // subscriber, so any background threading comes from the caller's scheduler.
        return Observable.create(emitter -> new RxContacts(context).fetch(emitter));
    }

    public static Single<Boolean> addContact(@NonNull Context context, long phone, String firstName, String lastName) {
        // fromCallable turns any exception escaping the callable into onError, while the batch
        // failures that the method catches arrive as false.
        return Single.fromCallable(() -> new RxContacts(context).addContact(phone, firstName, lastName));
    }

    private RxContacts(@NonNull Context context) {
        this.resolver = context.getContentResolver();
    }

    public static Maybe<Pair<Long, String>> findContactByPhone(Context context, long phone) {
        // A missing match completes the Maybe without a value instead of emitting null, which
        // RxJava does not allow.
        return Maybe.create(emitter -> {
            final Pair<Long, String> result = new RxContacts(context).findContactByPhone(phone);

            if (result == null) {
                emitter.onComplete();
            } else {
                emitter.onSuccess(result);
            }
        });
    }

    public static Single<Boolean> addPhoneToContact(Context context, long contactId, String displayName, long phone) {
        return Single.fromCallable(() -> new RxContacts(context).addPhoneToContact(contactId, displayName, phone));
    }

    private void fetch(ObservableEmitter<PhoneBookContact> emitter) {
        // Keyed by contact id; LongSparseArray keeps its keys sorted, so contacts are emitted in
        // ascending id order.
        final LongSparseArray<PhoneBookContact> map = new LongSparseArray<>();

        final Cursor cursor = createCursor();

        // Read data from cursor
        cursor.moveToFirst();

        final int contactIdCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        final int dispNameCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY);
        final int photoUriCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
        final int photoThumbUriCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
        final int mimeTypeCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE);
        final int numberCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);


        // An empty result leaves the cursor after the last row at once, so nothing is emitted
        // except onComplete.
        while (!cursor.isAfterLast()) {
            final long contactId = cursor.getLong(contactIdCol);

            // There is one row per phone entry, so a contact with three numbers gives three rows
            // with the same id: the first creates the contact and the other two only add numbers.
            final PhoneBookContact contact = map.get(contactId, null);
            if (contact == null) {
                final PhoneBookContact dbContact = new PhoneBookContact(contactId);

                // Name, photo, thumbnail and number are all taken from the first row seen for this
                // id.
                ColumnMapper.mapDisplayName(cursor, dbContact, dispNameCol);
                ColumnMapper.mapPhoto(cursor, dbContact, photoUriCol);
                ColumnMapper.mapThumbnail(cursor, dbContact, photoThumbUriCol);
                ColumnMapper.mapPhoneNumbers(cursor, dbContact, numberCol);

                map.put(contactId, dbContact);
            } else {
                // Later rows contribute nothing but their number, and only when their MIME type is
                // the phone item type.
                final String mimeType = cursor.getString(mimeTypeCol);

                switch (mimeType) {
                    case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        ColumnMapper.mapPhoneNumbers(cursor, contact, numberCol);
                        break;
                }
            }


            cursor.moveToNext();
        }

        // Emission starts only after the close, so work done downstream in onNext never runs while
        // the cursor is still open.
        cursor.close();
        final AtomicInteger withPhone = new AtomicInteger();
        // Fill with data
        for (int i = 0; i < map.size(); i++) {
            final PhoneBookContact contact = map.valueAt(i);

            if (contact.phoneNumbers.size() > 0) {
                withPhone.incrementAndGet();
            }

            emitter.onNext(contact);
        }

        Timber.i("%d contacts loaded. %d with phone", map.size(), withPhone.get());
        emitter.onComplete();
    }

    private Cursor createCursor() {
        // Sorting by contact id keeps each contact's rows next to each other, though the grouping
        // map would merge them even if they were not.
        return resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
    }

    private boolean addContact(long phone, String firstName, String lastName) {
        // The inner trim strips spaces around the last name, and the outer trim drops the
        // separator when the last name is empty: Ann with " Lee " gives "Ann Lee", and Ann with ""
        // gives "Ann".
        final String displayName = StringUtils.trim(firstName + " " + StringUtils.trim(lastName));

        // Creates a raw contact with null account type and name; its id becomes result 0 of the
        // batch, which the next two inserts refer to.
        final ContentProviderOperation op1 = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build();
        // withValueBackReference(RAW_CONTACT_ID, 0) fills in the id produced by the first
        // operation, so op1 must stay at index 0. In a structured-name row DATA2 and DATA3 hold
        // the given and family name, and DATA1 holds the display name.
        final ContentProviderOperation op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.DATA2, firstName)
                .withValue(ContactsContract.CommonDataKinds.Phone.DATA3, lastName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DATA1, displayName)
                .build();
        // In a phone row DATA2 is the number type, here mobile, and DATA1 is the number text with
        // a plus prefix, so 15551234567 is stored as +15551234567.
        final ContentProviderOperation op3 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .withValue(ContactsContract.CommonDataKinds.Phone.DATA1, "+" + String.valueOf(phone))
                .build();


        final ArrayList<ContentProviderOperation> ops = new ArrayList<>(Arrays.asList(op1, op2, op3));

        // True only means the batch returned without throwing; either provider exception is logged
        // and reported as false rather than as an error.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);

            return true;
        } catch (RemoteException e) {
            Timber.e(e, "Add contact remote exception");
            return false;
        } catch (OperationApplicationException e) {
            Timber.e(e, "Add contact operation application exception");
            return false;
        }
    }

    private Pair<Long, String> findContactByPhone(long phone) {
        // The number is looked up in the same plus-prefixed form that the write methods store,
        // URI-encoded before being appended as a path segment.
        final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode("+" + phone));
        final String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        final Cursor cursor = resolver.query(uri, projection, null, null, null);

        Long id = null;
        String name = null;
        if (cursor != null) {
            // Each matching row overwrites the one before, so when several contacts share the
            // number the last row returned wins.
            while (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();
        }

        // A null cursor or no rows leaves id null and yields null, which the Maybe wrapper turns
        // into plain completion.
        if (id != null) {
            return new Pair<>(id, name);
        } else {
            return null;
        }
    }

    /**
     * Same three-operation back-reference layout as addContact. This raw contact carries
     * a display-name-only name row and the number as a mobile entry, and is kept together with
     * a raw contact of contactId through an aggregation exception.
     */
    private boolean addPhoneToContact(long contactId, String displayName, long phone) {
        // -1 marks that no raw contact of contactId was found, either because the query returned
        // no cursor or the cursor had no rows.
        long existingRawId = -1;
        final Cursor rawCursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)}, null);
        if (rawCursor != null) {
            // Only the first raw contact returned is used as the partner for the aggregation
            // exception.
            if (rawCursor.moveToFirst()) {
                existingRawId = rawCursor.getLong(0);
            }
            rawCursor.close();
        }

        final ContentProviderOperation op1 = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.CONTACT_ID, contactId)
                .build();
        final ContentProviderOperation op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.DATA1, displayName)
                .build();
        final ContentProviderOperation op3 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .withValue(ContactsContract.CommonDataKinds.Phone.DATA1, "+" + phone)
                .build();


        final ArrayList<ContentProviderOperation> ops = new ArrayList<>(Arrays.asList(op1, op2, op3));
        // Without an existing raw contact the batch is only the three inserts and no aggregation
        // exception is written; the appended update comes after op1, so back reference 0 resolves
        // to the new raw contact.
        if (existingRawId != -1) {
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
                    .withValue(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER)
                    .withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, existingRawId)
                    .withValueBackReference(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, 0)
                    .build());
        }

        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);

            return true;
        } catch (RemoteException e) {
            Timber.e(e, "Add phone to contact remote exception");
            return false;
        } catch (OperationApplicationException e) {
            Timber.e(e, "Add phone to contact operation application exception");
            return false;
        }

    }
}
