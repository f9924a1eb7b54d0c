/*
 * Room entity holding the user's privacy settings as serialized protobuf byte arrays, one per
 * category, which are the only stored columns besides the generated id. Each bytes setter stores
 * the raw array and also parses it into an @Ignore protobuf field that the nullable getters
 * expose, so Room calling the setters while reading a row is what fills the parsed settings. For
 * calls, invite, profile and message-read, a null array produces a built-in default, while for
 * search, message and status it leaves the parsed field as it was.
 */
package im.yzer.chat.data.model.privacy;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.protobuf.InvalidProtocolBufferException;

import im.yzer.chat.api.proto.Privacy;

import timber.log.Timber;

@Entity
public class MyPrivacySettings {

    /**
     * An id of 0 lets SQLite choose the next value, while an existing id makes a REPLACE insert
     * overwrite that row.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * Raw serialized protobufs; these, not the parsed fields below, are what the table stores.
     */
    private byte[] bytesCalls, bytesSearch, bytesMessage, bytesStatus, bytesInvite, bytesProfile, bytesMessageRead;

    /**
     * Parsed form of bytesCalls, set only by setBytesCalls.
     */
    @Ignore
    private Privacy.CallsPrivacySettings callsPrivacySettings;

    @Ignore
    private Privacy.SearchPrivacySettings searchPrivacySettings;

    @Ignore
    private Privacy.MessagePrivacySettings messagePrivacySettings;

    @Ignore
    private Privacy.StatusPrivacySettings statusPrivacySettings;

    @Ignore
    private Privacy.InvitePrivacySettings invitePrivacySettings;

    @Ignore
    private Privacy.ProfilePrivacySettings profilePrivacySettings;

    @Ignore
    private Privacy.MessageReadPrivacySettings messageReadPrivacySettings;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBytesCalls(byte[] bytesCalls) {
        this.bytesCalls = bytesCalls;
        // No stored bytes means calls are enabled and allowed from everyone, with a time table in
        // the UTC zone.
        if (bytesCalls == null) {
            callsPrivacySettings = Privacy.CallsPrivacySettings.newBuilder()
                    .setAllow(Privacy.Allow.EVERYONE)
                    .setEnabled(true)
                    .setTimeTable(
                            Privacy.TimeTableSetting.newBuilder()
                                    .setTimeZone("UTC")
                                    .build()
                    ).build();
        } else {
            try {
                callsPrivacySettings = Privacy.CallsPrivacySettings.parseFrom(bytesCalls);
            } catch (InvalidProtocolBufferException e) {
                Timber.e(e, "Couldn't parse bytesCall");
            }
        }
    }

    public void setBytesSearch(byte[] bytesSearch) {
        this.bytesSearch = bytesSearch;
        // Unlike calls, a null array sets no default, so the search settings stay null unless an
        // earlier call parsed some.
        if (bytesSearch != null) {
            try {
                searchPrivacySettings = Privacy.SearchPrivacySettings.parseFrom(bytesSearch);
            } catch (InvalidProtocolBufferException e) {
                Timber.e(e, "Couldn't parse bytesSearch");
            }
        }

    }

    public void setBytesMessage(byte[] bytesMessage) {
        this.bytesMessage = bytesMessage;
        // Null bytes leave messagePrivacySettings unchanged, because this category has no default.
        if (bytesMessage != null) {
            try {
                messagePrivacySettings = Privacy.MessagePrivacySettings.parseFrom(bytesMessage);
            } catch (InvalidProtocolBufferException e) {
                Timber.e(e, "Couldn't parse bytesMessage");
            }
        }
    }

    public void setBytesStatus(byte[] bytesStatus) {
        this.bytesStatus = bytesStatus;
        // Null bytes leave statusPrivacySettings unchanged; a failed parse is only logged.
        if (bytesStatus != null) {
            try {
                statusPrivacySettings = Privacy.StatusPrivacySettings.parseFrom(bytesStatus);
            } catch (InvalidProtocolBufferException e) {
                Timber.e(e, "Couldn't parse bytesStatus");
            }
        }
    }

    public void setBytesInvite(byte[] bytesInvite) {
        this.bytesInvite = bytesInvite;
        // Default when absent: enabled, with channel and group invites allowed from everyone.
        if (bytesInvite == null) {
            invitePrivacySettings = Privacy.InvitePrivacySettings.newBuilder()
                    .setEnabled(true)
                    .setChannels(Privacy.Allow.EVERYONE)
                    .setGroups(Privacy.Allow.EVERYONE)
                    .build();
        } else {
            try {
                invitePrivacySettings = Privacy.InvitePrivacySettings.parseFrom(bytesInvite);
            } catch (InvalidProtocolBufferException e) {
                Timber.e(e, "Couldn't parse bytesInvite");
            }
        }
    }

    public void setBytesProfile(byte[] bytesProfile) {
        this.bytesProfile = bytesProfile;
        // Default when absent: enabled, with email and phone visible to everyone.
        if (bytesProfile == null) {
            profilePrivacySettings = Privacy.ProfilePrivacySettings.newBuilder()
                    .setEnabled(true)
                    .setEmailSeenBy(Privacy.Allow.EVERYONE)
                    .setPhoneSeenBy(Privacy.Allow.EVERYONE)
                    .build();
        } else {
            try {
                profilePrivacySettings = Privacy.ProfilePrivacySettings.parseFrom(bytesProfile);
            } catch (InvalidProtocolBufferException e) {
                Timber.e(e, "Couldn't parse bytesProfile");
            }
        }
    }

    public void setBytesMessageRead(byte[] bytesMessageRead) {
        this.bytesMessageRead = bytesMessageRead;

        // Default when absent: enabled and showing read state.
        if (bytesMessageRead == null) {
            messageReadPrivacySettings = Privacy.MessageReadPrivacySettings.newBuilder()
                    .setEnabled(true)
                    .setShowRead(true)
                    .build();
        } else {
            try {
                messageReadPrivacySettings = Privacy.MessageReadPrivacySettings.parseFrom(bytesMessageRead);
            } catch (InvalidProtocolBufferException e) {
                Timber.e(e, "Couldn't parse bytesMessageRead");
            }
        }
    }

    /**
     * Returns the stored raw array unchanged, which can differ from the parsed settings if parsing
     * failed.
     */
    @Deprecated
    public byte[] getBytesCalls() {
        return bytesCalls;
    }

    @Deprecated
    public byte[] getBytesSearch() {
        return bytesSearch;
    }

    @Deprecated
    public byte[] getBytesMessage() {
        return bytesMessage;
    }

    @Deprecated
    public byte[] getBytesStatus() {
        return bytesStatus;
    }

    @Deprecated
    public byte[] getBytesInvite() {
        return bytesInvite;
    }

    @Deprecated
    public byte[] getBytesProfile() {
        return bytesProfile;
    }

    @Deprecated
    public byte[] getBytesMessageRead() {
        return bytesMessageRead;
    }

    /**
     * Null if setBytesCalls has not run yet, or if its first parse failed.
     */
    @Nullable
    public Privacy.CallsPrivacySettings getCallsPrivacySettings() {
        return callsPrivacySettings;
    }

    /**
     * Stays null while only null bytes have been set, since search has no default.
     */
    @Nullable
    public Privacy.SearchPrivacySettings getSearchPrivacySettings() {
        return searchPrivacySettings;
    }

    @Nullable
    public Privacy.MessagePrivacySettings getMessagePrivacySettings() {
        return messagePrivacySettings;
    }

    @Nullable
    public Privacy.StatusPrivacySettings getStatusPrivacySettings() {
        return statusPrivacySettings;
    }

    /**
     * Null only before setBytesInvite runs or if its first parse failed.
     */
    @Nullable
    public Privacy.InvitePrivacySettings getInvitePrivacySettings() {
        return invitePrivacySettings;
    }

    @Nullable
    public Privacy.ProfilePrivacySettings getProfilePrivacySettings() {
        return profilePrivacySettings;
    }

    @Nullable
    public Privacy.MessageReadPrivacySettings getMessageReadPrivacySettings() {
        // Null only before setBytesMessageRead runs or if its first parse failed.
        return messageReadPrivacySettings;
    }
}
