/*
 * Drives a RecyclerView list of chat rows by mapping each ChatItem to one of a fixed set of
 * renderer instances and pushing list changes through DiffUtil. The constructor builds the
 * renderers, most of them sharing one EventRelays, and installs a SelectorObjectListMode whose
 * selector is getRendererForItem. The mode then calls back into this adapter to pick a renderer
 * per item. The choice branches on item kind (unread separator, date, message), then on channel
 * versus ordinary message, then on message type, and for documents and service messages on the
 * proto's oneof case. Forwarded messages are resolved by recursing on the original message. Click
 * streams are exposed as Observables taken from the shared relays.
 */
package im.yzer.chat.ui.chat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SelectorObjectListMode;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.ForwardedMessageContent;
import im.yzer.chat.data.model.message.content.ServiceMessageContent;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.ui.chat.renderers.DateMessageRenderer;
import im.yzer.chat.ui.chat.renderers.ServiceMessageRenderer;
import im.yzer.chat.ui.chat.renderers.TemplateMessageRenderer;
import im.yzer.chat.ui.chat.renderers.UnreadSeparatorRenderer;
import im.yzer.chat.ui.chat.renderers.channel.ChannelContactMessageRenderer;
import im.yzer.chat.ui.chat.renderers.channel.ChannelLocationMessageRenderer;
import im.yzer.chat.ui.chat.renderers.channel.ChannelMediaMessageRenderer;
import im.yzer.chat.ui.chat.renderers.channel.ChannelTextMessageRenderer;
import im.yzer.chat.ui.chat.renderers.components.IncomingContactMessageRenderer;
import im.yzer.chat.ui.chat.renderers.components.IncomingDocumentMessageRenderer;
import im.yzer.chat.ui.chat.renderers.components.OutgoingContactMessageRenderer;
import im.yzer.chat.ui.chat.renderers.components.OutgoingDocumentMessageRenderer;
import im.yzer.chat.ui.chat.renderers.incoming.IncomingAudioMessageRenderer;
import im.yzer.chat.ui.chat.renderers.incoming.IncomingCallMessageRenderer;
import im.yzer.chat.ui.chat.renderers.incoming.IncomingLocationMessageRenderer;
import im.yzer.chat.ui.chat.renderers.incoming.IncomingMediaMessageRenderer;
import im.yzer.chat.ui.chat.renderers.incoming.IncomingTextMessageRenderer;
import im.yzer.chat.ui.chat.renderers.outgoing.OutgoingAudioMessageRenderer;
import im.yzer.chat.ui.chat.renderers.outgoing.OutgoingCallMessageRenderer;
import im.yzer.chat.ui.chat.renderers.outgoing.OutgoingLocationMessageRenderer;
import im.yzer.chat.ui.chat.renderers.outgoing.OutgoingMediaMessageRenderer;
import im.yzer.chat.ui.chat.renderers.outgoing.OutgoingTextMessageRenderer;

import io.reactivex.Observable;

import java.util.List;

public class ChatAdapter extends ModeEnabledAdapter<SelectorObjectListMode<ChatItem>> {

    /**
     * Passed to every renderer built here except the unread separator, date and service renderers;
     * the Observable getters at the end of the class return this object's relays.
     */
    private final EventRelays eventRelays = new EventRelays();

    private final IncomingTextMessageRenderer incomingTextMessageRenderer = new IncomingTextMessageRenderer(eventRelays);
    /**
     * Photo and video use separate instances of the same class, and the document selectors return
     * one or the other by the document's ext case; the outgoing pair below follows the same split.
     */
    private final IncomingMediaMessageRenderer incomingPictureMessageRenderer = new IncomingMediaMessageRenderer(eventRelays);
    private final IncomingMediaMessageRenderer incomingVideoMessageRenderer = new IncomingMediaMessageRenderer(eventRelays);
    private final IncomingAudioMessageRenderer incomingAudioMessageRenderer = new IncomingAudioMessageRenderer(eventRelays);
    private final IncomingLocationMessageRenderer incomingLocationMessageRenderer = new IncomingLocationMessageRenderer(eventRelays);
    private final IncomingDocumentMessageRenderer incomingDocumentMessageRenderer = new IncomingDocumentMessageRenderer(eventRelays);
    private final IncomingCallMessageRenderer incomingCallMessageRenderer = new IncomingCallMessageRenderer(eventRelays);
    private final IncomingContactMessageRenderer incomingContactMessageRenderer = new IncomingContactMessageRenderer(eventRelays);
    private final OutgoingTextMessageRenderer outgoingTextMessageRenderer = new OutgoingTextMessageRenderer(eventRelays);
    private final OutgoingMediaMessageRenderer outgoingPictureMessageRenderer = new OutgoingMediaMessageRenderer(eventRelays);
    private final OutgoingMediaMessageRenderer outgoingVideoMessageRenderer = new OutgoingMediaMessageRenderer(eventRelays);
    private final OutgoingLocationMessageRenderer outgoingLocationMessageRenderer = new OutgoingLocationMessageRenderer(eventRelays);
    private final OutgoingAudioMessageRenderer outgoingAudioMessageRenderer = new OutgoingAudioMessageRenderer(eventRelays);
    private final OutgoingDocumentMessageRenderer outgoingDocumentMessageRenderer = new OutgoingDocumentMessageRenderer(eventRelays);
    private final OutgoingCallMessageRenderer outgoingCallMessageRenderer = new OutgoingCallMessageRenderer(eventRelays);
    private final OutgoingContactMessageRenderer outgoingContactMessageRenderer = new OutgoingContactMessageRenderer(eventRelays);
    private final ChannelTextMessageRenderer channelTextMessageRenderer = new ChannelTextMessageRenderer(eventRelays);
    /**
     * These are assigned in the constructor: the location and contact renderers need the Context
     * passed there, and the channel media renderers are built alongside them.
     */
    private final ChannelLocationMessageRenderer channelLocationMessageRenderer;
    private final ChannelContactMessageRenderer channelContactMessageRenderer;
    /**
     * Four separate instances of one media renderer class, chosen in
     * getRendererForChannelDocumentItem by ext case (photo, video, audio, or no ext meaning a
     * plain file).
     */
    private final ChannelMediaMessageRenderer channelPhotoMessageRenderer;
    private final ChannelMediaMessageRenderer channelVideoMessageRenderer;
    private final ChannelMediaMessageRenderer channelAudioMessageRenderer;
    private final ChannelMediaMessageRenderer channelFileMessageRenderer;

    private final UnreadSeparatorRenderer unreadSeparatorRenderer;
    private final DateMessageRenderer dateMessageRenderer;
    private final ServiceMessageRenderer serviceMessageRenderer;

    /**
     * Fallback returned for any message type or document ext case that the selectors below don't
     * map to a dedicated renderer.
     */
    private final TemplateMessageRenderer stubRenderer;

    public ChatAdapter(Context context) {
        channelLocationMessageRenderer = new ChannelLocationMessageRenderer(context, eventRelays);
        channelContactMessageRenderer = new ChannelContactMessageRenderer(context, eventRelays);
        channelPhotoMessageRenderer = new ChannelMediaMessageRenderer(eventRelays);
        channelVideoMessageRenderer = new ChannelMediaMessageRenderer(eventRelays);
        channelAudioMessageRenderer = new ChannelMediaMessageRenderer(eventRelays);
        channelFileMessageRenderer = new ChannelMediaMessageRenderer(eventRelays);
        unreadSeparatorRenderer = new UnreadSeparatorRenderer();
        dateMessageRenderer = new DateMessageRenderer();
        serviceMessageRenderer = new ServiceMessageRenderer();
        stubRenderer = new TemplateMessageRenderer(eventRelays);
        // The mode asks getRendererForItem for each item's renderer. Row ids come from
        // ChatItem.getId, the same id that setItems uses to match old and new items.
        mode = new SelectorObjectListMode<ChatItem>(this::getRendererForItem) {
            @Override
            public long getItemId(int position) {
                return getItem(position).getId();
            }
        };
    }

    /**
     * Return the view type the base adapter gives a specific renderer, so callers can recognise
     * incoming text, outgoing text and date rows by view type alone.
     */
    public int getIncomingTextItemViewType() {
        return getItemViewType(incomingTextMessageRenderer);
    }

    public int getOutgoingTextItemViewType() {
        return getItemViewType(outgoingTextMessageRenderer);
    }

    public int getDateItemViewType() {
        return getItemViewType(dateMessageRenderer);
    }

    /**
     * Replaces the list and animates only the differences. Items are matched by id, and matched
     * items are compared with hasSameContent. When force is true, every matched item counts as
     * changed, so all kept rows get change notifications and rebind. Example: old ids [1,2] and
     * new ids [2,3] give a removal of 1, an insertion of 3, and for 2 a change notification only
     * if force is set or its content differs.
     */
    public void setItems(List<ChatItem> newItems, boolean force) {
        // The old size is read before setObjects replaces the list; during calculateDiff,
        // mode.getObjects() still returns the old list, which the callbacks rely on.
        final int oldListSize = mode.getObjects().size();
        final int newListSize = newItems.size();

        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldListSize;
            }

            @Override
            public int getNewListSize() {
                return newListSize;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return mode.getObjects().get(oldItemPosition).getId() == newItems.get(newItemPosition).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Skipping hasSameContent here forces a rebind even when the content is equal.
                if (force) {
                    return false;
                }
                ChatItem oldItem = mode.getObjects().get(oldItemPosition);
                ChatItem newItem = newItems.get(newItemPosition);

                return oldItem.hasSameContent(newItem);
            }
        });

        // The order matters. The diff must be computed before this line because its callbacks read
        // the old list from the mode. The objects must be set before dispatching so that rows
        // rebound from the notifications read the new list through getItem.
        mode.setObjects(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public ChatItem getItem(int position) {
        return mode.getItem(position);
    }

    /**
     * First dispatch level, by item kind. A MESSAGE item is routed by its class: channel items
     * take the channel path, and any other MESSAGE item is cast to MessageItem. Kinds not listed
     * here throw IllegalArgumentException.
     */
    private ItemRenderer getRendererForItem(final @NonNull ChatItem item) {
        switch (item.getType()) {
            case UNREAD_SEPARATOR:
                return unreadSeparatorRenderer;
            case DATE:
                return dateMessageRenderer;
            case MESSAGE:
                if (item instanceof ChatItem.ChannelMessageItem) {
                    return getRendererForChannelMessageItem((ChatItem.ChannelMessageItem) item);
                } else {
                    return getRendererForMessageItem((ChatItem.MessageItem) item);
                }
            default:
                throw new IllegalArgumentException("Unknown chat container " + item);
        }
    }

    /**
     * Direction comes from the item's class (OutgoingMessageItem means outgoing) and is then
     * combined with the message type. Service and document messages need a second lookup on their
     * proto content. Unmapped types get the stub renderer.
     */
    private ItemRenderer getRendererForMessageItem(final @NonNull ChatItem.MessageItem item) {
        final MessageType type = item.message.getType();
        final boolean outgoing = item instanceof ChatItem.OutgoingMessageItem;
        switch (type) {
            case TEXT:
                return outgoing ? outgoingTextMessageRenderer : incomingTextMessageRenderer;
            case SERVICE:
                return getChatServiceMessageRenderer(item, outgoing);
            case DOCUMENT:
                return getRendererForDocumentItem(item, outgoing);
            case LOCATION:
                return outgoing ? outgoingLocationMessageRenderer : incomingLocationMessageRenderer;
            case FORWARDED:
                // A forwarded message is rendered as its original type. The item is rebuilt around
                // the original message, keeping direction, the read flag for outgoing items, and
                // the chat context, and the method then recurses. A forwarded photo sent by this
                // user thus resolves to outgoingPictureMessageRenderer, and a forward of a forward
                // recurses again.
                Message original = ((ForwardedMessageContent) item.message.getContent()).getOriginalMessage();
                ChatItem.MessageItem messageItem;
                if (outgoing) {
                    ChatItem.OutgoingMessageItem messageItem1 = (ChatItem.OutgoingMessageItem) item;
                    messageItem = new ChatItem.OutgoingMessageItem(original, messageItem1.read, messageItem1.chatContext);
                } else {
                    messageItem = new ChatItem.MessageItem(original, item.chatContext);
                }
                return getRendererForMessageItem(messageItem);
            case CONTACT:
                return outgoing ? outgoingContactMessageRenderer : incomingContactMessageRenderer;
            default:
                return stubRenderer;
        }
    }

    @NonNull
    private ItemRenderer getChatServiceMessageRenderer(ChatItem.MessageItem item, boolean outgoing) {
        MessagesTypes.ServiceMessage service = ((ServiceMessageContent) item.message.getContent()).getProtoMessage();

        switch (service.getMessageCase()) {
            case PHONEMISSED:
            case PHONECALL:
            case PHONEREJECTED:
            case PHONECANCELED:
                return outgoing ? outgoingCallMessageRenderer : incomingCallMessageRenderer;
            default:
                return serviceMessageRenderer;
        }
    }

    /**
     * Channel messages have no incoming or outgoing split, so each type maps to a single renderer.
     * Unlike ordinary chats, every SERVICE message here goes to the generic service renderer
     * without checking for call cases.
     */
    private ItemRenderer getRendererForChannelMessageItem(final @NonNull ChatItem.ChannelMessageItem item) {
        final MessageType type = item.message.getType();
        switch (type) {
            case TEXT:
                return channelTextMessageRenderer;
            case SERVICE:
                return serviceMessageRenderer;
            case DOCUMENT:
                return getRendererForChannelDocumentItem(item);
            case LOCATION:
                return channelLocationMessageRenderer;
            case FORWARDED:
                // Channel forwards are unwrapped the same way as chat forwards, by rebuilding a
                // ChannelMessageItem around the original message and recursing.
                Message original = ((ForwardedMessageContent) item.message.getContent()).getOriginalMessage();
                return getRendererForChannelMessageItem(new ChatItem.ChannelMessageItem(original, item.chatContext));
            case CONTACT:
                return channelContactMessageRenderer;
            default:
                return stubRenderer;
        }
    }

    /**
     * The branch follows the document proto's ext oneof. EXT_NOT_SET means no photo, video or
     * audio payload, so the item is shown as a plain document. Any other ext case falls back to
     * the stub.
     */
    private ItemRenderer getRendererForDocumentItem(ChatItem.MessageItem item, boolean outgoing) {
        MessagesTypes.DocumentMessage document = ((DocumentMessageContent) item.message.getContent()).getProtoMessage();

        switch (document.getExtCase()) {
            case PHOTO:
                return outgoing ? outgoingPictureMessageRenderer : incomingPictureMessageRenderer;
            case VIDEO:
                return outgoing ? outgoingVideoMessageRenderer : incomingVideoMessageRenderer;
            case AUDIO:
                return outgoing ? outgoingAudioMessageRenderer : incomingAudioMessageRenderer;
            case EXT_NOT_SET:
                return outgoing ? outgoingDocumentMessageRenderer : incomingDocumentMessageRenderer;
            default:
                return stubRenderer;
        }
    }


    /**
     * Same ext case mapping as getRendererForDocumentItem, but without direction. Channel audio
     * and plain files use the media renderer class too, rather than dedicated audio or document
     * renderers.
     */
    private ItemRenderer getRendererForChannelDocumentItem(ChatItem.ChannelMessageItem item) {
        MessagesTypes.DocumentMessage document = ((DocumentMessageContent) item.message.getContent()).getProtoMessage();

        switch (document.getExtCase()) {
            case PHOTO:
                return channelPhotoMessageRenderer;
            case VIDEO:
                return channelVideoMessageRenderer;
            case AUDIO:
                return channelAudioMessageRenderer;
            case EXT_NOT_SET:
                return channelFileMessageRenderer;
            default:
                return stubRenderer;
        }
    }

    /**
     * Each getter returns one of the shared relays typed as an Observable, so subscribers receive
     * events from every renderer that was given eventRelays.
     */
    public Observable<ChatItem.MessageItem> longMessageClicks() {
        return eventRelays.longClickRelay;
    }

    public Observable<ChatItem.MessageItem> messageClicks() {
        return eventRelays.clickRelay;
    }

    public Observable<ChatItem.MessageItem> replyMessageClicks() {
        return eventRelays.replyClickRelay;
    }

    public Observable<UserPeer> senderClicks() {
        return eventRelays.senderClickRelay;
    }

    /**
     * Typed to ChannelMessageItem, unlike the other click streams, which carry MessageItem.
     */
    public Observable<ChatItem.ChannelMessageItem> shareClicks() {
        return eventRelays.shareRelay;
    }
}
