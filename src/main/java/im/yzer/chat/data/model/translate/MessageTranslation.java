/*
 * Immutable value pairing a language with its translated text. Equality checks the enum by
 * identity and the text with a null-safe comparison, and hashCode combines the same two fields, so
 * equal objects hash alike; toString prints both.
 */
package im.yzer.chat.data.model.translate;

import com.annimon.stream.Objects;

import im.yzer.chat.api.proto.Langs;

public class MessageTranslation {

    public final Langs.Language language;
    public final String translation;

    public MessageTranslation(Langs.Language language, String translation) {
        this.language = language;
        this.translation = translation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageTranslation that = (MessageTranslation) o;
        // Enum constants are single instances, so == suffices for language, and translation may be
        // null on either side.
        return language == that.language && Objects.equals(translation, that.translation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, translation);
    }

    @Override
    public String toString() {
        return "MessageTranslation{" +
                "language=" + language +
                ", translation='" + translation + '\'' +
                '}';
    }
}
