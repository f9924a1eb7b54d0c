/*
 * Room type converters that store protobuf values in columns: a language as its enum number and an
 * avatar as its serialized bytes.
 */
package im.yzer.chat.data.model;

import androidx.room.TypeConverter;

import com.google.protobuf.Message;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;

import io.reactivex.functions.Function;

import timber.log.Timber;

public class ProtoRoomConverters {
    @TypeConverter
    public static Langs.Language toLanguage(int langCode) {
        return Langs.Language.forNumber(langCode);
    }

    @TypeConverter
    public static int fromLanguage(Langs.Language lang) {
        // A null language is stored as 0, which toLanguage reads back as null.
        return lang == null ? 0 : lang.getNumber();
    }

    @TypeConverter
    public static Files.Avatar toAvatar(byte[] bytes) {
        // Null or empty bytes give a null avatar without any parsing, and bytes that fail to parse
        // are logged and also give null rather than throwing.
        return safeCall(Files.Avatar::parseFrom, bytes);
    }

    @TypeConverter
    public static byte[] fromAvatar(Files.Avatar avatar) {
        return avatar == null ? null : avatar.toByteArray();
    }

    /**
     * Parsing guard shared by the converters: the result stays null unless the input is non-empty
     * and callable.apply succeeds; any exception is logged and swallowed.
     */
    private static <T extends Message> T safeCall(Function<byte[], T> callable, byte[] arg) {
        T result = null;
        if (arg != null && arg.length != 0) {
            try {
                result = callable.apply(arg);
            } catch (Exception e) {
                Timber.e(e, "Cannot parse object");
            }
        }
        return result;
    }
}
