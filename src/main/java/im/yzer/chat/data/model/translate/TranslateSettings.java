/*
 * Room entity for per-peer translation settings in translate_settings: the embedded Peer's fields
 * become columns prefixed peer_, and peer_id with peer_type form the composite primary key, so
 * each peer has at most one row. The language is stored as its protobuf number through
 * LanguageConverter, and enabled as a plain column. Unlike AuthSession, language and enabled can
 * change through setters, and equality covers all three fields.
 */
package im.yzer.chat.data.model.translate;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.data.model.peer.Peer;

@Entity(primaryKeys = {"peer_id", "peer_type"}, tableName = "translate_settings")
public class TranslateSettings {

    // The peer_ prefix must produce the peer_id and peer_type columns named in the primary key and
    // in TranslateSettingsDao's queries.
    @NonNull
    @Embedded(prefix = "peer_")
    private Peer peer;

    // Stored as an int column through LanguageConverter instead of as the enum.
    @TypeConverters(LanguageConverter.class)
    private Langs.Language language;
    private boolean enabled;

    public TranslateSettings(Peer peer, Langs.Language language, boolean enabled) {
        this.peer = peer;
        this.language = language;
        this.enabled = enabled;
    }

    public Peer getPeer() {
        return peer;
    }

    public Langs.Language getLanguage() {
        return language;
    }

    public void setLanguage(Langs.Language language) {
        this.language = language;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TranslateSettings)) {
            return false;
        }

        final TranslateSettings that = (TranslateSettings) obj;
        // Every field is compared, not just the key, so two settings for the same peer with a
        // different language or flag are unequal.
        if (this.enabled != that.enabled) {
            return false;
        }

        // Compares peers with a null check even though the field is marked NonNull.
        if (this.peer != null ? !this.peer.equals(that.peer) : that.peer != null) {
            return false;
        }
        return this.language == that.language;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiplier 31, e.g. peer hash 5, a null language (0) and
        // enabled true give (5*31+0)*31+1 = 4806.
        int result = peer != null ? peer.hashCode() : 0;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    public static class LanguageConverter {

        @TypeConverter
        public Langs.Language fromInt(int i) {
            // For a stored number with no matching constant, forNumber gives null instead of
            // throwing.
            return Langs.Language.forNumber(i);
        }

        /**
         * Writes the enum's protobuf number, the inverse of fromInt; null is written as 0.
         */
        @TypeConverter
        public int toCode(Langs.Language language) {
            return language == null ? 0 : language.getNumber();
        }
    }
}
