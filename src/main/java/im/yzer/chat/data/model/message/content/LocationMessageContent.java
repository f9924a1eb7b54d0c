/*
 * Location message content built either from an existing proto or from coordinates, optionally
 * with a title and an address, all held in a single immutable protobuf location message.
 */
package im.yzer.chat.data.model.message.content;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.MessageType;

public class LocationMessageContent extends ProtoBasedMessageContent<MessagesTypes.LocationMessage> {
    public LocationMessageContent(final MessagesTypes.LocationMessage protoMessage) {
        super(MessageType.LOCATION, protoMessage);
    }

    /**
     * Leaves title and address unset, so their proto getters return empty strings.
     */
    public LocationMessageContent(final double latitude, final double longitude) {
        super(MessageType.LOCATION, MessagesTypes.LocationMessage.newBuilder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .build());
    }

    public LocationMessageContent(final double latitude,
                                  final double longitude,
                                  final String title,
                                  final String address) {
        // Generated protobuf setters throw on null strings, so title and address must be non-null
        // here; use the two-argument constructor when they are absent.
        super(MessageType.LOCATION, MessagesTypes.LocationMessage.newBuilder()
                .setAddress(address)
                .setTitle(title)
                .setLatitude(latitude)
                .setLongitude(longitude)
                .build());
    }
}
