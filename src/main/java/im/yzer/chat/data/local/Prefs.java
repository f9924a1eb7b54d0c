/*
 * Wraps one private SharedPreferences file that holds app settings and sync state. It offers typed
 * getters and setters for fixed keys, plus generic key-based accessors that the three helper
 * access objects receive this instance to use. The file is opened lazily through shared(), so
 * building the object does no disk access. Byte arrays, protobuf messages and BigIntegers are
 * stored as strings, so they share the string key space. The generic put methods use commit, which
 * writes before returning, while most fixed-key setters use apply, which updates memory at once
 * and writes in the background.
 */
package im.yzer.chat.data.local;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.google.protobuf.Message;

import io.reactivex.functions.Function;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class Prefs {

    public static final String PREFS = "PREFS";
    public static final String KEY_REMOTE_LOGGING_ENABLED = "REMOTE_LOGGING_ENABLED";
    private static final boolean NOTIFICATIONS_ENABLED_DEFAULT = true;

    private static final String TUTORIAL_COMPLETED            = "tutorial_completed";
    private static final String CONTACTS_PERMISSION_REQUESTED = "CONTACTS_PERMISSION_REQUESTED";

    private static final String NOTIFICATIONS_ENABLED = "NOTIFICATIONS_ENABLED";

    private static final String KEY_PROTOCOL_LAST_ID = "KEY_PROTOCOL_LAST_ID";
    private static final String KEY_PROTOCOL_CURRENT_TERM = "KEY_PROTOCOL_CURRENT_TERM";
    private static final String KEY_PROTOCOL_LAST_TERM = "KEY_PROTOCOL_LAST_TERM";
    private static final String KEY_STORAGE_FILES = "KEY_STORAGE_FILES";
    private static final String KEY_MIGRATED_TO_NEW = "KEY_MIGRATED_TO_NEW";
    private static final String KEY_ALL_CALLS_LOADED = "KEY_ALL_CALLS_LOADED";
    private final Application application;
    /**
     * Volatile so that a value set by one thread in shared() is seen by others. If two threads
     * race, both call getSharedPreferences, which returns the cached instance for the same name.
     */
    private volatile SharedPreferences prefs;
    private static final String KEY_LAST_SEEN_CALL_DATE = "KEY_LAST_SEEN_CALL_DATE";

    private static final String KEY_CONTACTS_AFTER_TUTORIAL = "KEY_CONTACTS_AFTER_TUTORIAL";

    private final AuthPrefsAccess authPrefsAccess;
    private final TimePrefsAccess timePrefsAccess;
    private final NotificationPrefsAccess notificationPrefsAccess;

    public Prefs(Application application) {
        this.application = application;
        this.authPrefsAccess = new AuthPrefsAccess(this);
        this.timePrefsAccess = new TimePrefsAccess(this);
        this.notificationPrefsAccess = new NotificationPrefsAccess(this);
    }

    public SharedPreferences shared() {
        if (prefs == null) {
            prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private SharedPreferences.Editor editPrefs() {
        return shared().edit();
    }

    // Wipes everything except the tutorial flag, the endpoint and the remote logging setting.
    public void clearPreferences() {
        // Each kept value is read before the clear, because clear discards it. The clear uses
        // commit, so it reaches storage before the kept values are written back.
        String endpointHost = authPrefsAccess.getEndpointHost();
        int endpointPort = authPrefsAccess.getEndpointPort();
        boolean isTutorialCompleted = isTutorialCompleted();
        boolean isRemoteLoggingEnabled = getBoolean(KEY_REMOTE_LOGGING_ENABLED, false);
        editPrefs().clear().commit();
        setTutorialCompleted(isTutorialCompleted);
        authPrefsAccess.setEndpointHost(endpointHost);
        authPrefsAccess.setEndpointPort(endpointPort);
        putBoolean(KEY_REMOTE_LOGGING_ENABLED, isRemoteLoggingEnabled);
    }

    public boolean isTutorialCompleted() {
        return getBoolean(TUTORIAL_COMPLETED);
    }

    public void setTutorialCompleted(final boolean tutorialCompleted) {
        putBoolean(TUTORIAL_COMPLETED, tutorialCompleted);
    }

    public boolean isContactsPermissionRequested() {
        return getBoolean(CONTACTS_PERMISSION_REQUESTED);
    }

    public void setContactsPermissionRequested(boolean value) {
        putBoolean(CONTACTS_PERMISSION_REQUESTED, value);
    }

    /**
     * The last id, current term and last term all read as 0 when they were never stored.
     */
    public Long getProtocolLastId() {
        return shared().getLong(KEY_PROTOCOL_LAST_ID, 0L);
    }

    /**
     * Id and term go through one editor, so both change together in memory and a reader never sees
     * a new id with an old term.
     */
    public void setProtocolLastIdAndTerm(long lastId, long term) {
        shared().edit().putLong(KEY_PROTOCOL_LAST_ID, lastId).putLong(KEY_PROTOCOL_LAST_TERM, term).apply();
    }

    public void setProtocolCurrentTerm(long currentTerm) {
        shared().edit().putLong(KEY_PROTOCOL_CURRENT_TERM, currentTerm).apply();
    }

    public Set<String> getStorageFileIds() {
        // A missing key yields a new empty set.
        return shared().getStringSet(KEY_STORAGE_FILES, new HashSet<>());
    }

    public void addStorageFileId(String id) {
        doWithStorageFileIds(ids -> ids.add(id));
    }

    public void removeStorageFileId(String id) {
        doWithStorageFileIds(ids -> ids.remove(id));
    }

    /**
     * Works on a copy because the set returned by getStringSet must not be modified, then writes
     * the copy back with apply. Example: stored {a}; addStorageFileId("b") copies {a}, adds b and
     * stores {a, b}.
     */
    public void doWithStorageFileIds(Consumer<HashSet<String>> operation) {
        HashSet<String> ids = new HashSet<>(getStorageFileIds());
        operation.accept(ids);
        setStorageFileIds(ids);
    }

    public void setStorageFileIds(Set<String> ids) {
        shared().edit().putStringSet(KEY_STORAGE_FILES, ids).apply();
    }

    public Long getProtocolCurrentTerm() {
        return shared().getLong(KEY_PROTOCOL_CURRENT_TERM, 0L);
    }

    public Long getProtocolLastTerm() {
        return shared().getLong(KEY_PROTOCOL_LAST_TERM, 0L);
    }

    public void setProtocolLastTerm(long value) {
        shared().edit().putLong(KEY_PROTOCOL_LAST_TERM, value).apply();
    }

    public Boolean isMigratedToNew() {
        return shared().getBoolean(KEY_MIGRATED_TO_NEW, false);
    }

    public void setMigratedToNew(Boolean flag) {
        shared().edit().putBoolean(KEY_MIGRATED_TO_NEW, flag).apply();
    }

    public Boolean isAllCallsLoaded() {
        return shared().getBoolean(KEY_ALL_CALLS_LOADED, false);
    }

    public void setAllCallsLoaded(Boolean flag) {
        shared().edit().putBoolean(KEY_ALL_CALLS_LOADED, flag).apply();
    }

    public Long getLastSeenCallDate() {
        // Unlike the other long values, this one reads as Long.MAX_VALUE when never set.
        return shared().getLong(KEY_LAST_SEEN_CALL_DATE, Long.MAX_VALUE);
    }

    public void setLastSeenCallDate(long date) {
        shared().edit().putLong(KEY_LAST_SEEN_CALL_DATE, date).apply();
    }


    public void setContactsAfterTutorial(Boolean contactsAfterTutorial) {
        shared().edit().putBoolean(KEY_CONTACTS_AFTER_TUTORIAL, contactsAfterTutorial).apply();
    }

    public Boolean isContactsAfterTutorial() {
        return shared().getBoolean(KEY_CONTACTS_AFTER_TUTORIAL, false);
    }


    public String getString(String key)
    {
        // A missing key yields an empty string, which getBytes and getBigInteger treat as absent.
        return shared().getString(key, "");
    }
    public String getString(String key, String defaultValue)
    {
        return shared().getString(key, defaultValue);
    }
    public void putString(String key, String value)
    {
        editPrefs().putString(key, value).commit();
    }

    public long getLong(String key)
    {
        return shared().getLong(key, 0);
    }

    public int getInt(String key)
    {
        return shared().getInt(key, 0);
    }

    public void setInt(String key, int value)
    {
        editPrefs().putInt(key, value).commit();
    }

    public boolean getBoolean(String key)
    {
        return shared().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return shared().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value)
    {
        editPrefs().putBoolean(key, value).commit();
    }

    public void putLong(String key, Long value)
    {
        editPrefs().putLong(key, value).commit();
    }

    public void putInt(String key, int value)
    {
        editPrefs().putInt(key, value).commit();
    }

    public void putBytes(String key, byte[] value) {
        // Flag 0 is Base64.DEFAULT. A null value reaches putString as null, which
        // SharedPreferences treats as removing the key, so getBytes then returns null.
        putString(key, value == null ? null : Base64.encodeToString(value, 0));
    }

    public byte[] getBytes(String key) {
        String data = getString(key);
        // Missing or blank text gives null; anything else is decoded with the same flags used by
        // putBytes.
        return StringUtils.isBlank(data) ? null : Base64.decode(data, 0);
    }

    <T extends Message> Optional<T> getMessage(String key, Function<byte[], T> fromBytes) {
        byte[] value = getBytes(key);
        if (value == null) {
            return Optional.empty();
        }
        // Parser exceptions are logged and swallowed, so a corrupt or incompatible stored message
        // reads as empty instead of throwing. A parser that returns null also gives empty.
        T result = null;
        try {
            result = fromBytes.apply(value);
        } catch (Exception e) {
            Timber.e(e);
        }
        return Optional.ofNullable(result);
    }

    <T extends Message> void putMessage(String key, T value) {
        // Stored as the message's serialized bytes, so the reader must pass a parser for the same
        // message type.
        putBytes(key, value.toByteArray());
    }

    boolean contains(String key) {
        return shared().contains(key);
    }

    void remove(String key) {
        // Uses commit, so the key is gone from disk before the call returns.
        shared().edit().remove(key).commit();
    }

    public AuthPrefsAccess getAuthPrefsAccess() {
        return authPrefsAccess;
    }

    public TimePrefsAccess getTimePrefsAccess() {
        return timePrefsAccess;
    }

    public NotificationPrefsAccess getNotificationPrefsAccess() {
        return notificationPrefsAccess;
    }

    public void putBigInteger(String key, BigInteger value) {
        // Stored as decimal text. Example: 12345 is saved as "12345" and parsed back by
        // getBigInteger.
        putString(key, value == null ? null : value.toString());
    }

    public BigInteger getBigInteger(String key) {
        String value = getString(key);
        // A missing or empty value gives null. Non-numeric text makes the BigInteger constructor
        // throw NumberFormatException.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new BigInteger(value);
    }

    /**
     * Does the same as putLong but uses apply, so the caller does not wait for the disk write.
     */
    public void applyLong(String key, long value) {
        editPrefs().putLong(key, value).apply();
    }

}
