/*
 * Holds two fixed tables of Any decoders: one for authentication RPC replies and one for requests
 * the server sends, namely append entries and install snapshot. A ParserSet tries its handlers in
 * the order given and decodes with the first whose class matches the Any's type. It returns an
 * empty Optional when no handler matches.
 */
package im.yzer.chat.api.client;

import androidx.annotation.NonNull;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.api.proto.Updates;

import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class ProtocolParserUtil {

    public static ParserSet RPC_PARSERS = new ParserSet(
            parser(Auth.ResponseStartAuth.class, Auth.ResponseStartAuth::parseFrom),
            parser(Auth.ResponseAuthorize.class, Auth.ResponseAuthorize::parseFrom)

    );

    public static ParserSet SERVER_REQUEST_PARSERS = new ParserSet(
            parser(Updates.RequestAppendEntries.class, Updates.RequestAppendEntries::parseFrom),
            parser(Updates.RequestInstallSnapshot.class, Updates.RequestInstallSnapshot::parseFrom)
    );

    @NonNull
    private static <T extends Message> ProtocolAnyMessageHandler<T> parser(Class<T> clazz, Function<ByteString, T> parse) {
        return new ProtocolAnyMessageHandler<T>(clazz, parse);
    }

    public static class ParserSet {
        private final Collection<ProtocolAnyMessageHandler<?>> parsers;

        public ParserSet(ProtocolAnyMessageHandler<?>... parsers) {
            // The varargs array is wrapped as a read-only list, so the set keeps the given order
            // and cannot be changed through this view; that order decides which handler wins.
            this.parsers = Collections.unmodifiableList(Arrays.asList(parsers));
        }

        public Optional<Message> tryParse(Any any) {
            return Stream.of(parsers)
                    .filter(parse -> parse.canParse(any))
                    .findFirst()
                    .map(protocolMessage -> {
                        try {
                            return protocolMessage.parse(any);
                        } catch (Exception e) {
                            // The decoder can throw checked exceptions, so they are rethrown
                            // wrapped in RuntimeException. Such a failure escapes tryParse rather
                            // than yielding an empty Optional.
                            throw new RuntimeException(e);
                        }
                    });
        }
    }

}
