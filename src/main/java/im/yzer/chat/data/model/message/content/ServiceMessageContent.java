/*
 * Service message content, whose proto oneof case says which event occurred, such as a phone call
 * or a title change. A static helper tells whether a message's actual content is a call event.
 * Dialog counting is limited to a fixed set of cases.
 */
package im.yzer.chat.data.model.message.content;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;

import java.util.EnumSet;

public class ServiceMessageContent extends ProtoBasedMessageContent<MessagesTypes.ServiceMessage> {
    /**
     * Cases that count in a dialog; any other case, including an unset oneof, is not counted.
     */
    private static final EnumSet<MessagesTypes.ServiceMessage.MessageCase> COUNTABLE_TYPES = EnumSet.of(
            MessagesTypes.ServiceMessage.MessageCase.PHONECALL,
            MessagesTypes.ServiceMessage.MessageCase.PHONECANCELED,
            MessagesTypes.ServiceMessage.MessageCase.PHONEMISSED,
            MessagesTypes.ServiceMessage.MessageCase.PHONEREJECTED,
            MessagesTypes.ServiceMessage.MessageCase.CHANGEDABOUT,
            MessagesTypes.ServiceMessage.MessageCase.CHANGEDTITLE,
            MessagesTypes.ServiceMessage.MessageCase.CHANGEDAVATAR,
            MessagesTypes.ServiceMessage.MessageCase.CHANGEDTOPIC,
            MessagesTypes.ServiceMessage.MessageCase.CHANNELCREATED,
            MessagesTypes.ServiceMessage.MessageCase.GROUPCREATED
    );

    public ServiceMessageContent(final MessagesTypes.ServiceMessage protoMessage) {
        super(MessageType.SERVICE, protoMessage);
    }

    public static boolean isCall(final Message message) {
        // The type check runs first, so the cast in the helper happens only for service messages;
        // with the order reversed, a non-service message would throw ClassCastException.
        return message.getActualType() == MessageType.SERVICE && isCallServiceMessage(message);
    }

    private static boolean isCallServiceMessage(final Message message) {
        // Assumes the actual content is a ServiceMessageContent, which isCall ensures by checking
        // the type first.
        final MessagesTypes.ServiceMessage.MessageCase cs = ((ServiceMessageContent) message.getActualContent()).getProtoMessage().getMessageCase();
        return cs == MessagesTypes.ServiceMessage.MessageCase.PHONECALL ||
                cs == MessagesTypes.ServiceMessage.MessageCase.PHONECANCELED ||
                cs == MessagesTypes.ServiceMessage.MessageCase.PHONEMISSED ||
                cs == MessagesTypes.ServiceMessage.MessageCase.PHONEREJECTED;
    }

    @Override
    public boolean isCountableInDialog() {
        // For example, a CHANGEDTITLE event returns true, while a case outside the set returns
        // false.
        return COUNTABLE_TYPES.contains(getProtoMessage().getMessageCase());
    }
}
