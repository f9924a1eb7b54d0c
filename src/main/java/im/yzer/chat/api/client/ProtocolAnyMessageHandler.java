/*
 * Pairs a protobuf message class with a function that decodes its bytes, so a packed Any can first
 * be checked against that class and then unpacked.
 */
package im.yzer.chat.api.client;

import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import io.reactivex.functions.Function;

class ProtocolAnyMessageHandler<T extends Message> {

    private final Class<T> clazz;
    private final Function<ByteString, T> parser;

    public ProtocolAnyMessageHandler(Class<T> clazz, Function<ByteString, T> parser) {
        this.clazz = clazz;
        this.parser = parser;
    }

    public boolean canParse(Any any) {
        return any.is(clazz);
    }

    /**
     * Does not check the Any's type itself; ParserSet calls canParse before this.
     */
    public T parse(Any any) throws Exception {
        return parser.apply(any.getValue());
    }
}
