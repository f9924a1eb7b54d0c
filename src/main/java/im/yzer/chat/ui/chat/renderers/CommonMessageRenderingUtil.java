/*
 * Renders the parts shared by chat message rows: send time and edit status, the forwarded-from
 * header, the selection highlight, the reply preview with sender name, text and thumbnail, and
 * click listeners. getText builds a message's preview string by picking a type label or the
 * markdown body, and it recurses into forwarded originals. getTranslatedText starts from that
 * string and swaps in a stored translation or requests one. The user, channel, reply and download
 * subscriptions are added to the holder's disposables, so they end with the holder. Every method
 * touches views directly, so they belong on the main thread.
 */
package im.yzer.chat.ui.chat.renderers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.convert.ProtoFileConverters;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.TranslationMessageSubmodule;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.ForwardedMessageContent;
import im.yzer.chat.data.model.message.content.ServiceMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.MessageTranslation;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.chat.ChatActivity;
import im.yzer.chat.ui.chat.ChatFragment;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.util.ViewUtil;
import im.yzer.chat.ui.util.YzerAnimationUtil;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.lang3.ObjectUtils;

import timber.log.Timber;

public class CommonMessageRenderingUtil {

    /**
     * Pattern HH:mm gives 24-hour time in the default time zone, so a message sent at 2:05 pm
     * shows as 14:05; one instance serves every call.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Day of month, abbreviated month name in the default locale and 24-hour time; used only by
     * renderDateTime.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd MMM HH:mm");

    /**
     * Key of a per-item boolean tag. When it is true, the next unselected render of that item
     * flashes the selection overlay once and then clears the flag.
     */
    private static final String TAG_HIGHLIGHT_ON_DISPLAY = "TAG_HIGHLIGHT_ON_DISPLAY";

    /**
     * Delegates to the long overload, which also forces the view visible.
     */
    public static void renderTime(Message message, TextView textView) {
        renderTime(message.getReference().getDate(), textView);
    }

    /**
     * An edited message gets a prefix, so a message at 14:05 reads "edited 14:05". The time comes
     * from the same reference date that unedited messages use.
     */
    public static void renderTimeAndEditedStatus(Message message, TextView textView) {
        if (message.isEdited()) {
            // Visibility is set on both branches because the other branch goes through renderTime,
            // which also sets it.
            textView.setVisibility(View.VISIBLE);

            String timeText = formatTime(message.getReference().getDate());
            textView.setText("edited " + timeText);
        } else {
            renderTime(message.getReference().getDate(), textView);
        }
    }

    public static void renderTime(long date, @NonNull TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(formatTime(date));
    }

    public static String formatTime(long dateMs) {
        return TIME_FORMAT.format(new Date(dateMs));
    }

    /**
     * Unlike renderTime, this leaves visibility unchanged, so the caller must make the view
     * visible.
     */
    public static void renderDateTime(@NonNull TextView textView, Message message) {
        textView.setText(DATE_TIME_FORMAT.format(new Date(message.getReference().getDate())));
    }

    /**
     * Shows or hides the forwarded-from header. For a forwarded message it colours the header by
     * direction and fills the sender line from the original author's user record or, when a
     * channel peer is present, from the channel. For any other content the header is hidden.
     */
    public static void renderForwardedBase(BaseMessageHolder.ForwardViewHolder holder, Message message,
                                    EventRelays relays, boolean outgoing) {
        getIfForwarded(message)
                .subscribe(
                        forwarded -> {
                            Message originalMessage = forwarded.getOriginalMessage();

                            holder.vForwardContainer.setVisibility(View.VISIBLE);
                            // The same colour drives both the sender text and the icon tint, so
                            // they always match for a given direction.
                            @ColorRes int color = outgoing ? R.color.forward_outgoing : R.color.forward_incoming;

                            ViewUtil.setTextColor(holder.tvForwardSender, color);
                            ViewUtil.setTint(holder.ivForwardIcon, color);
                            // Group rows get their forward container padding adjusted through
                            // ViewUtil.setPadding; other peer types keep the layout's padding.
                            if (message.getPeer().getType() == Peers.PeerType.GROUP) {
                                ViewUtil.setPadding(holder.vForwardContainer, -1, 0, -1, -1);
                            }
                            ChannelPeer channelPeer = forwarded.getChannelPeer();
                            // A missing channel peer means the original message came from a user.
                            if (channelPeer == null) {
                                // Makes sure a user entry exists and its loading is scheduled
                                // before the stream below starts monitoring that sender.
                                UiSingletonAccess.userRepository()
                                        .createIfAbsentAndScheduleLoadingAsync(originalMessage.getSender());

                                holder.disposables.add(UiSingletonAccess.userRepository()
                                        .monitorUserOnMainThread(originalMessage.getSender())
                                        .map(user -> {
                                            // Falls back to "Unknown" when the name resolves to
                                            // null; distinctUntilChanged then skips re-setting an
                                            // identical name on repeated user updates.
                                            String name = user.getAnyName().asString(holder.context);
                                            if (name == null) {
                                                name = "Unknown";
                                            }
                                            return name;
                                        })
                                        .distinctUntilChanged()
                                        .subscribe(
                                                name -> {
                                                    holder.tvForwardSender.setText(name);
                                                    // The listener is rebound on each name change. A
                                                    // click passes the original sender, not the
                                                    // forwarder, to senderClickRelay.
                                                    holder.tvForwardSender.setOnClickListener(v -> {
                                                        relays.senderClickRelay.accept(originalMessage.getSender());
                                                    });
                                                },
                                                Timber::e));

                            } else {
                                // Channel updates are moved to the main thread before they touch
                                // any views.
                                holder.disposables.add(UiSingletonAccess.channelRepository().monitorChannel(channelPeer)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                channel -> setupChannelForward(holder, channel),
                                                Timber::e)
                                );
                            }
                        },
                        Timber::e,
                        () -> {
                            // Completion without a value means the message is not forwarded.
                            // Hiding the container here clears a header left on this reused holder
                            // by an earlier forwarded message.
                            holder.vForwardContainer.setVisibility(View.GONE);
                        }
                );
    }

    /**
     * Shows the channel title as the sender and, on click, opens that channel's chat screen using
     * arguments built from a DialogWrapper of the channel.
     */
    private static void setupChannelForward(BaseMessageHolder.ForwardViewHolder holder, Channel channel) {

        holder.tvForwardSender.setText(channel.getTitle());

        holder.tvForwardSender.setOnClickListener(v -> {
            GlobalNavigator.openFragmentActivity(
                    ChatActivity.class,
                    ChatFragment.class,
                    ChatFragment.createArguments(
                            DialogWrapper.create(channel)
                    ),
                    holder.context
            );
        });
    }

    /**
     * Yields the content as ForwardedMessageContent when RxDao.maybeInstance matches that type.
     * renderForwardedBase relies on the empty completion to hide the header.
     */
    public static Maybe<ForwardedMessageContent> getIfForwarded(Message content) {
        return RxDao.maybeInstance(content.getContent(), ForwardedMessageContent.class);
    }

    /**
     * A selected item shows the overlay fully opaque. An unselected item flagged for highlight
     * shows it opaque and then fades it out over 700 ms. An unselected item without the flag hides
     * it. In both unselected cases, an Animation already attached to the overlay leaves it
     * untouched.
     */
    public static void renderSelection(ChatItem.MessageItem item, BaseMessageHolder holder) {
        Animation animation = holder.vSelection.getAnimation();

        if (!item.isSelected()) {


            Timber.d("Rendering message selection %d %d",
                    item.getId(),
                    holder.hashCode());

            // The tag lookup defaults to false for an item that has no tag. An attached Animation
            // blocks both this branch and the hide branch.
            if (item.getTag( TAG_HIGHLIGHT_ON_DISPLAY,false) && animation == null) {

                Timber.d("Highlighting message %d %d", item.getId(), holder.hashCode());

                // Cancels any property animation in progress so the fade starts from a known
                // state.
                holder.vSelection.animate().cancel();

                // The overlay is set visible and opaque first so that hideWithAlpha has something
                // to fade out.
                holder.vSelection.setVisibility(View.VISIBLE);
                holder.vSelection.setAlpha(1f);
                YzerAnimationUtil.hideWithAlpha(holder.vSelection)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(700)
                        .withEndAction(() -> {

                            Timber.d("Animation done for %d %d", item.getId(), holder.hashCode());

                            // The flag is cleared only after the fade ends, so each request plays
                            // the highlight once.
                            item.setTag(TAG_HIGHLIGHT_ON_DISPLAY, false);
                        });


            } else if (animation == null) {

                Timber.d("Hiding selection for message %d %d", item.getId(), holder.hashCode());
                // INVISIBLE rather than GONE keeps the overlay's space in the layout.
                holder.vSelection.setVisibility(View.INVISIBLE);

            } else {

                Timber.d("Message %d is animating, ignore %d", item.getId(), holder.hashCode());

            }

        } else {

            // Selection takes precedence over any pending highlight.
            holder.vSelection.setVisibility(View.VISIBLE);
            holder.vSelection.setAlpha(1f);

            Timber.d("Resetting tag for %d %d", item.getId(), holder.hashCode());
            // Dropping the flag here stops the overlay from flashing when the item is later
            // deselected.
            item.setTag(TAG_HIGHLIGHT_ON_DISPLAY, false);
        }
    }


    /**
     * Shows the reply block only when the message replies to another one. Outgoing rows get the
     * incoming reply-line drawable and the incoming forward colour, and incoming rows get the
     * reverse.
     */
    public static void renderReply(ChatItem.MessageItem item, BaseMessageHolder holder, boolean outgoing) {
        MessageRef replyToMessageRef = item.message.getReplyTo();
        if (replyToMessageRef != null) {

            holder.vReplyContainer.setVisibility(View.VISIBLE);
            holder.vReplyLine.setBackgroundResource(outgoing? R.drawable.incoming_message_reply_line: R.drawable.outgoing_message_reply_line);
            ViewUtil.setTextColor(holder.tvReplyUserName, outgoing?R.color.forward_incoming: R.color.forward_outgoing);

            // Cleared before the asynchronous load so that text from a previous binding of this
            // holder is not shown in the meantime.
            holder.tvReplyUserName.setText("");
            holder.tvReplyText.setText("");

            holder.disposables.add(loadRepliedMessageSubscription(item, holder, replyToMessageRef));
        } else {
            // No reply reference, so the whole reply block is hidden.
            holder.vReplyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Streams the replied-to message from the chat context on the main thread and hands each
     * distinct version to a RepliedMessageDisplayCallback.
     */
    private static Disposable loadRepliedMessageSubscription(ChatItem.MessageItem item, BaseMessageHolder holder, MessageRef replyToMessageRef) {
        return item.chatContext.getCurrentChatMessageOnMainThread(replyToMessageRef)
                .distinctUntilChanged((p1, p2) -> {
                    StringResource text1 = getText(holder.context, p1, item.chatContext.getMyPeer(), false);
                    StringResource text2 = getText(holder.context, p2, item.chatContext.getMyPeer(), false);
                    return text1.equals(text2) && ObjectUtils.equals(p1.getTranslation(), p2.getTranslation());
                })
                .subscribe(new RepliedMessageDisplayCallback(item, holder));
    }

    /**
     * Text messages give their markdown and, outside notifications, a GIF, video or photo prefix
     * when they carry media. Documents, contacts, stickers and locations give a type label.
     * Service messages give a call label, a kicked notice or their proto text, with "N/A" for
     * other cases. Forwarded messages recurse into the original, and anything unmatched gets the
     * unknown label.
     */
    public static StringResource getText(Context context, Message message, UserPeer myPeer, boolean isForNotification) {
        switch (message.getType()) {
            case TEXT:
                String markdown = getTextMessageText(message);

                // Media prefixes apply only when the actual content is TextMessageContent;
                // otherwise the plain markdown is returned.
                if (message.getActualContent() instanceof TextMessageContent) {
                    TextMessageContent textMessageContent = (TextMessageContent) message.getContent();

                    MessagesTypes.TextMessage tm = textMessageContent.getProtoMessage();
                    if (textMessageContent.getProtoMessage().hasImage() || textMessageContent.getProtoMessage().hasVideo()){
                        // Outside notifications, a captioned photo such as "hi" becomes "<photo
                        // label>, hi" through the "%s, %s" format; with isForNotification set,
                        // only "hi" is returned.
                        if (tm.getImage().getFileLocation().getMimetype() == Files.Mimetype.GIF) {
                            return isForNotification ? new StringResource(markdown)
                                    : new StringResource(
                                    String.format("%s, %s",
                                            context.getResources().getString(R.string.dialog_list_message_type_gif),
                                            markdown)
                            );
                        } else {
                            // hasImage chooses between the photo label and the video label here.
                            return isForNotification ? new StringResource(markdown)
                                    : new StringResource(
                                    String.format("%s, %s",
                                            !textMessageContent.getProtoMessage().hasImage() ?
                                                    context.getResources().getString(R.string.dialog_list_message_type_video)
                                                    : context.getResources().getString(R.string.dialog_list_message_type_photo),
                                            markdown)
                            );
                        }
                    }
                }

                return new StringResource(markdown);
            case DOCUMENT:
                DocumentMessageContent documentMessageContent = (DocumentMessageContent) message.getActualContent();

                MessagesTypes.DocumentMessage dm = documentMessageContent.getProtoMessage();

                // The ext case picks the label, and a photo with the GIF mimetype is labelled as
                // GIF instead.
                switch (documentMessageContent.getProtoMessage().getExtCase()) {
                    case AUDIO:
                        return new StringResource(R.string.dialog_list_message_type_audio);
                    case VIDEO:
                        return new StringResource(R.string.dialog_list_message_type_video);
                    case PHOTO:
                        return dm.getMimetype() == Files.Mimetype.GIF
                                ? new StringResource(R.string.dialog_list_message_type_gif)
                                : new StringResource(R.string.dialog_list_message_type_photo);
                    case EXT_NOT_SET:
                        return new StringResource(R.string.dialog_list_message_type_document);
                }
                // Ext cases not listed above end here and fall to the unknown label.
                break;

            case CONTACT:
                return new StringResource(R.string.dialog_list_message_type_contact);
            case STICKER:
                return new StringResource(R.string.dialog_list_message_type_sticker);
            case LOCATION:
                return new StringResource(R.string.dialog_list_message_type_location);
            case SERVICE:
                ServiceMessageContent serviceMessageContent = (ServiceMessageContent) message.getActualContent();

                switch (serviceMessageContent.getProtoMessage().getMessageCase()) {

                    case PHONECALL:
                        return new StringResource(R.string.service_message_phone_call);
                    case PHONEMISSED:
                        return new StringResource(R.string.service_message_missed_call);
                    case PHONECANCELED:
                        return new StringResource(R.string.service_message_canceled_call);
                    case PHONEREJECTED:
                        return new StringResource(R.string.service_message_rejected_call);

                    // If the kicked user is the current user, a group or channel gets its own
                    // kicked notice, while any other peer type breaks out to "N/A". A kick of
                    // another user shows the service text from the proto.
                    case USERKICKED: {
                        long kickedUserId = serviceMessageContent.getProtoMessage().getUserKicked()
                                .getKicked().getUserId();
                        final long selfUserId = myPeer.getId();

                        if (selfUserId == kickedUserId) {
                            switch (message.getPeer().getType()) {
                                case GROUP:
                                    return new StringResource(R.string.notifications_group_kicked);
                                case CHANNEL:
                                    return new StringResource(R.string.notifications_channel_kicked);
                                default:
                                    break;
                            }
                            break;
                        }

                        return new StringResource(serviceMessageContent.getProtoMessage().getText());
                    }

                    default:
                        break;
                }
                // Reached for service cases not handled above, and for a self-kick in a peer that
                // is neither a group nor a channel.
                return new StringResource("N/A");
            case FORWARDED:
                ForwardedMessageContent forwardedMessageContent = (ForwardedMessageContent) message.getContent();

                // isForNotification is passed as false for the original, so forwarded text
                // carrying media gets its type prefix even in notifications.
                return getText(context, forwardedMessageContent.getOriginalMessage(), myPeer, false);
            default:
                break;
        }
        return new StringResource(R.string.dialog_list_message_type_unknown);
    }

    /**
     * The cast is unchecked, so the actual content must be TextMessageContent or a
     * ClassCastException is thrown.
     */
    @NonNull
    public static String getTextMessageText(Message message) {
        TextMessageContent textMessageContent
                = (TextMessageContent) message.getActualContent();

        String markdown =
                textMessageContent
                        .getProtoMessage()
                        .getMarkdown();
        return markdown;
    }

    /**
     * The long-click listener returns true to consume the event, so the click listener does not
     * also fire for the same touch. Both relays receive the item itself.
     */
    public static <OBJECT extends ChatItem.MessageItem> void setupClickAndLongClickListener(EventRelays eventRelays, OBJECT item, View containerCommon) {
        containerCommon.setOnLongClickListener(
                v -> {
                    eventRelays.longClickRelay.accept(item);
                    return true;
                });

        containerCommon.setOnClickListener(
                v -> {
                    eventRelays.clickRelay.accept(item);
                });
    }

    /**
     * Starts from getText. For a message whose actual type is TEXT and whose translation should be
     * shown, it replaces that text with the stored translation. The two grouped conditions differ
     * only in shouldInvertTranslation, so together they reduce to shouldShowTranslation returning
     * true. With no translation stored yet, a lookup for this single message is started and the
     * original text is returned for now.
     */
    public static StringResource getTranslatedText(Context context, Message message, TranslateSettings translateSettings, UserPeer myPeer) {

        TranslationMessageSubmodule translation = UiSingletonAccess.messageModule().translation();
        StringResource text = getText(context, message, myPeer, false);

        if (   message.getActualType() == MessageType.TEXT
                && (
                   (   translation.shouldShowTranslation(message.getReference(), translateSettings)
                  && !translation.shouldInvertTranslation(message.getReference())
                   )
                || (   translation.shouldShowTranslation(message.getReference(), translateSettings)
                && translation.shouldInvertTranslation(message.getReference())
                )
                )
        ) {
            final MessageTranslation translation1 = message.getTranslation();
            if (translation1 != null) {
                text = new StringResource(translation1.translation);
            } else {
                translation.queryTranslationsIfNeededAsync(
                        translateSettings.getPeer(),
                        translateSettings.getLanguage(),
                        Collections.singletonList(message)
                );
            }
        }

        return text;
    }

    /**
     * Receives each version of the replied-to message and shows the reply sender's name, a
     * thumbnail for photo or video content, and the possibly translated text.
     */
    private static class RepliedMessageDisplayCallback implements Consumer<Message> {

        private final ChatItem.MessageItem messageItem;
        private final BaseMessageHolder holder;
        /**
         * Set on the first emission only, so later versions of the replied message reuse the same
         * name stream.
         */
        private Disposable updateUserNameSubscription;

        public RepliedMessageDisplayCallback(ChatItem.MessageItem messageItem, BaseMessageHolder holder) {
            this.messageItem = messageItem;
            this.holder = holder;
        }

        @Override
        public void accept(Message replyToMessage) throws Exception {


            setupUserNameSubscription(replyToMessage);

            // The thumbnail source depends on the message type. Forwarded messages are inspected
            // through their actual content, which may be text or a document.
            switch (replyToMessage.getType()) {
                case TEXT:
                    if (replyToMessage.getActualContent() instanceof TextMessageContent) {
                        final TextMessageContent replayTextContent = (TextMessageContent) replyToMessage.getContent();

                        if (replayTextContent.getProtoMessage().hasImage()) {
                            getPictureDataFromTextMessage(replayTextContent);
                        } else if (replayTextContent.getProtoMessage().hasVideo()) {
                            getVideoDataFromTextMessage(replayTextContent);
                        } else {
                            holder.replayImage.setVisibility(View.GONE);
                        }
                    }
                    break;
                case FORWARDED:

                    if (replyToMessage.getActualContent() instanceof TextMessageContent) {
                        final TextMessageContent replayTextContent = (TextMessageContent) replyToMessage.getActualContent();

                        if (replayTextContent.getProtoMessage().hasImage()) {
                            getPictureDataFromTextMessage(replayTextContent);
                        } else if (replayTextContent.getProtoMessage().hasVideo()) {
                            getVideoDataFromTextMessage(replayTextContent);
                        } else {
                            holder.replayImage.setVisibility(View.GONE);
                        }

                    } else if (replyToMessage.getActualContent() instanceof DocumentMessageContent) {
                        final DocumentMessageContent replayDocumentContent = (DocumentMessageContent) replyToMessage.getActualContent();

                        switch (replayDocumentContent.getProtoMessage().getExtCase()) {
                            case PHOTO:
                                getPictureDataFromDocumentMessage(replayDocumentContent);
                                break;
                            case VIDEO:
                                getVideoDataFromDocumentMessage(replayDocumentContent);
                                break;
                            default:
                                holder.replayImage.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        holder.replayImage.setVisibility(View.GONE);
                    }
                    break;
                case DOCUMENT:

                    // Photo and video documents set the text themselves and return early. Other
                    // ext cases fall through to default, which hides the thumbnail before the
                    // shared text step.
                    DocumentMessageContent documentContent = (DocumentMessageContent) replyToMessage.getActualContent();
                    switch (documentContent.getProtoMessage().getExtCase()) {
                        case PHOTO:
                            getPictureDataFromDocumentMessage(documentContent);
                            getTranslatedText(holder.context, replyToMessage, messageItem.chatContext.getTranslateSettings(), messageItem.chatContext.getMyPeer())
                                    .setFor(holder.tvReplyText);
                            return;
                        case VIDEO:
                            getVideoDataFromDocumentMessage(documentContent);
                            getTranslatedText(holder.context, replyToMessage, messageItem.chatContext.getTranslateSettings(), messageItem.chatContext.getMyPeer())
                                    .setFor(holder.tvReplyText);
                            return;
                    }

                    //No break; use default
                default:
                    holder.replayImage.setVisibility(View.GONE);
                    break;
            }

            // Reached on every path except the two early returns for document photos and videos.
            getTranslatedText(holder.context,replyToMessage, messageItem.chatContext.getTranslateSettings(), messageItem.chatContext.getMyPeer())
                    .setFor(holder.tvReplyText);
        }

        /**
         * Converts the document's video info into a VideoLocation, downloads the file on the io
         * scheduler and shows it on the main thread. The four download helpers differ only in
         * where they read the file location from.
         */
        private void getVideoDataFromDocumentMessage(DocumentMessageContent documentContent) {
            MessagesTypes.DocumentVideo sourceVideo = documentContent.getProtoMessage().getVideo();
            Files.VideoLocation videoLocation = ProtoFileConverters.documentMessageToVideoLocation(documentContent.getProtoMessage(), sourceVideo);
            String fileName = videoLocation.getFileLocation().getName();
            long fileId = videoLocation.getFileLocation().getFileId();
            long accessHash = videoLocation.getFileLocation().getAccessHash();
            int fileSizeForDownload = videoLocation.getFileSize();

            holder.disposables.add(
                    setReplyPictureOrVideo(
                            fileId,
                            accessHash,
                            fileSizeForDownload,
                            fileName)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(uri -> {
                                setReplyPicture(uri);
                            }, Timber::e));
        }

        private void getPictureDataFromDocumentMessage(DocumentMessageContent documentContent) {
            MessagesTypes.DocumentPhoto sourceImage = documentContent.getProtoMessage().getPhoto();
            Files.ImageLocation imageLocation = ProtoFileConverters.documentMessageToImageLocation(documentContent.getProtoMessage(), sourceImage);
            String fileName = imageLocation.getFileLocation().getName();
            long fileId = imageLocation.getFileLocation().getFileId();
            long accessHash = imageLocation.getFileLocation().getAccessHash();
            int fileSizeForDownload = imageLocation.getFileSize();

            holder.disposables.add(
                    setReplyPictureOrVideo(
                            fileId,
                            accessHash,
                            fileSizeForDownload,
                            fileName)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(uri -> {
                                setReplyPicture(uri);
                            }, Timber::e));
        }

        private void getPictureDataFromTextMessage(TextMessageContent textMessageContent) {
            Files.ImageLocation sourceImage = textMessageContent.getProtoMessage().getImage();
            String fileName = sourceImage.getFileLocation().getName();
            long fileId = sourceImage.getFileLocation().getFileId();
            long accessHash = sourceImage.getFileLocation().getAccessHash();
            int fileSizeForDownload = sourceImage.getFileSize();

            holder.disposables.add(
                    setReplyPictureOrVideo(
                            fileId,
                            accessHash,
                            fileSizeForDownload,
                            fileName)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(uri -> {
                                setReplyPicture(uri);
                            }, Timber::e));
        }

        private void getVideoDataFromTextMessage(TextMessageContent textMessageContent) {
            Files.VideoLocation sourceVideo = textMessageContent.getProtoMessage().getVideo();
            String fileName = sourceVideo.getFileLocation().getName();
            long fileId = sourceVideo.getFileLocation().getFileId();
            long accessHash = sourceVideo.getFileLocation().getAccessHash();
            int fileSizeForDownload = sourceVideo.getFileSize();

            holder.disposables.add(
                    setReplyPictureOrVideo(
                            fileId,
                            accessHash,
                            fileSizeForDownload,
                            fileName)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(uri -> {
                                setReplyPicture(uri);
                            }, Timber::e));
        }

        /**
         * Returns the file module's download Single for the given id, access hash, size and name;
         * nothing happens until a caller subscribes.
         */
        private Single<Uri> setReplyPictureOrVideo(long fileId, long accessHash, int fileSizeForDownload, String fileName) {
            return UiSingletonAccess.fileModule().downloadFile(
                    fileId,
                    accessHash,
                    fileSizeForDownload,
                    fileName);
        }

        /**
         * Makes the thumbnail visible and loads it from the downloaded uri.
         */
        private void setReplyPicture(Uri uri) {
            holder.replayImage.setVisibility(View.VISIBLE);
            holder.replayImage.setImageURI(uri);
        }

        /**
         * Maps the sender to a name, falling back to "Unknown", and sets it on the reply header;
         * the stream ends with the holder through holder.disposables. Because of the null check,
         * each callback keeps a single name stream, tied to the sender of its first emission.
         */
        private void setupUserNameSubscription(Message replyToMessage) {
            if (updateUserNameSubscription == null) {
                updateUserNameSubscription
                        = UiSingletonAccess.userRepository()
                        .monitorUserOnMainThread(replyToMessage.getSender())
                        .map(user -> {
                            String name = user.getAnyName().asString(holder.context);
                            if (name == null) {
                                name = "Unknown";
                            }
                            return name;
                        })
                        .distinctUntilChanged()
                        .subscribe(name -> holder.tvReplyUserName.setText(name));
                holder.disposables.add(updateUserNameSubscription);
            }
        }
    }
}
