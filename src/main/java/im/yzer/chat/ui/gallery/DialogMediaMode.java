/*
 * Supplies the gallery pager with the photo and video messages of one dialog, opening at the
 * clicked message. prepare() loads the media list and finds the clicked index; getPage, getCount,
 * getPageTitle and onPageChanged all read that list, so they rely on prepare having completed. On
 * each page change the comment view shows the message text or its translation, and the owner and
 * time views are filled from an asynchronous sender-name lookup, which cancels any lookup still
 * pending for the previous page.
 */
package im.yzer.chat.ui.gallery;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.convert.ProtoFileConverters;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageMediaType;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.TranslationMessageSubmodule;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.MessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.ui.video.VideoPlayerFragment;
import im.yzer.chat.util.CommonFormatUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

class DialogMediaMode implements MediaPagerMode {

    private final Context context;
    private final Peer peer;
    private final MessageRepository messageRepository;
    private final UserRepository userRepository;
    private final ChannelRepository channelRepository;
    private TranslateSettingsRepository translateSettingsRepository;
    private final MessageRef clickedMessageRef;
    private TextView tvComment;
    /**
     * Null until prepare() succeeds; getCount, getPage and onPageChanged dereference it.
     */
    private List<Message> mediaMessages;
    private final TextView tvOwner;
    private final TextView tvTime;
    /**
     * Remains -1 until prepare() runs, and also afterwards when the clicked message is not among
     * the loaded media.
     */
    private int initialPage = -1;
    private TranslateSettings translateSettings;
    private TranslationMessageSubmodule translationModule;
    /**
     * Holds the sender-name lookup for the current page so the next page change can cancel it.
     */
    private Disposable mediaInfoDisposable;

    DialogMediaMode(Context context, Peer peer, MessageRepository messageRepository, UserRepository userRepository,
                    ChannelRepository channelRepository, TranslateSettingsRepository translateSettingsRepository,
                    MessageRef clickedMessageRef, TextView tvComment, TextView tvOwner, TextView tvTime) {
        this.context = context;
        this.peer = peer;
        this.messageRepository = messageRepository;
        this.userRepository = userRepository;
        this.channelRepository = channelRepository;
        this.translateSettingsRepository = translateSettingsRepository;
        this.clickedMessageRef = clickedMessageRef;
        this.tvComment = tvComment;
        this.tvOwner = tvOwner;
        this.tvTime = tvTime;

        // Read once here and not refreshed while this mode lives, so onPageChanged always uses the
        // settings as they were at construction.
        translateSettings = getTranslateSttings(peer);
        translationModule = UiSingletonAccess.messageModule().translation();
    }

    @Override
    public Completable prepare() {
        // Only PHOTO and VIDEO media of the peer are loaded; the list and the initial page are set
        // on the main thread before the Completable completes.
        return messageRepository.loadMediaMessages(peer, MessageMediaType.PHOTO, MessageMediaType.VIDEO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(mediaMessages -> {
                    this.mediaMessages = mediaMessages;
                    this.initialPage = getClickedPhotoIndex(mediaMessages);
                })
                .toCompletable();
    }

    /**
     * Linear scan that matches on rid alone; if several messages share the rid, the last index
     * wins, e.g. matches at 2 and 5 give 5, and no match gives -1.
     */
    private int getClickedPhotoIndex(List<Message> mediaMessages) {
        int initialPage = -1;
        for ( int i = 0; i < mediaMessages.size(); i++) {
            Message message = mediaMessages.get(i);
            if ( message.getReference().getRid() == clickedMessageRef.getRid() ) {
                initialPage = i;
            }
        }
        return initialPage;
    }

    @Override
    public Fragment getPage(int position) {
        Message message = mediaMessages.get(position);
        // The branch is chosen from the actual content rather than from the message type.
        MessageContent actualContent = Message.getActualContent(message);

        if ( actualContent instanceof DocumentMessageContent ) {
            // Documents are split only on hasVideo; every other document is shown as a picture
            // built from its photo field.
            MessagesTypes.DocumentMessage documentMessage = ((DocumentMessageContent) actualContent).getProtoMessage();

            if ( documentMessage.hasVideo() ) {
                return VideoPlayerFragment.createInstance(ProtoFileConverters
                        .documentMessageToVideoLocation(documentMessage, documentMessage.getVideo()));
            } else {
                Files.ImageLocation imageLocation = ProtoFileConverters
                        .documentMessageToImageLocation(documentMessage, documentMessage.getPhoto());

                return YzerPictureFragment.create(
                        imageLocation.getFileLocation().getFileId(),
                        imageLocation.getFileLocation().getAccessHash(),
                        imageLocation.getFileSize(),
                        imageLocation.getFileLocation().getName(),
                        imageLocation.getWidth(),
                        imageLocation.getHeight(),
                        true
                );
            }
        } else if ( actualContent instanceof TextMessageContent ) {
            TextMessageContent textMessage = (TextMessageContent) actualContent;

            if ( textMessage.getProtoMessage().hasImage() ){
                Files.ImageLocation imageLocation = textMessage.getProtoMessage().getImage();
                return YzerPictureFragment.create(
                        imageLocation.getFileLocation().getFileId(),
                        imageLocation.getFileLocation().getAccessHash(),
                        imageLocation.getFileSize(),
                        imageLocation.getFileLocation().getName(),
                        imageLocation.getWidth(),
                        imageLocation.getHeight(),
                        true
                );
            } else if ( textMessage.getProtoMessage().hasVideo() ) {
                return VideoPlayerFragment.createInstance(textMessage.getProtoMessage().getVideo());
            } else {
                // Content with neither an image nor a video still gets a page, an empty Fragment,
                // so positions keep lining up with the list indices.
                return new Fragment();
            }
        } else {
            return new Fragment();
        }
    }

    @Override
    public String getPageTitle(int position) {

        // Clamping the size to 1 turns an empty list's title into 1 of 1 instead of 1 of 0; for
        // example, position 2 of ten messages gives 3 of 10 with the localized word in the middle.
        int size = mediaMessages.isEmpty() ? 1 : mediaMessages.size();

        return String.format(
                "%d " + context.getResources().getString(R.string.common_of) + " %d",
                position + 1,
                size
        );
    }

    @Override
    public int getInitialPage() {
        return initialPage;
    }

    @Override
    public void onPageChanged(int position) {
        Message message = mediaMessages.get(position);

        // Video info comes from the raw content in getVideoInfo, while the comment below is chosen
        // from the actual content.
        String videoInfo = getVideoInfo(message);

        MessageContent actualContent = message.getActualContent();
        updateMediaInfo(message, videoInfo);

        if ( actualContent instanceof TextMessageContent ) {
            TextMessageContent tm = (TextMessageContent) actualContent;
            // The translation is used when exactly one of the dialog setting and the per-message
            // invert flag is on: enabled and not inverted uses it, enabled and inverted shows the
            // original markdown, and disabled and inverted uses it again.
            boolean shouldInvertTranslation = translationModule.shouldInvertTranslation(message.getReference());
            if ( translateSettings.isEnabled() ^ shouldInvertTranslation ){
                // With no stored translation, the original markdown is shown instead.
                if ( message.getTranslation() != null ) {
                    String markdown = message.getTranslation().translation;
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(markdown);
                } else {
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(tm.getProtoMessage().getMarkdown());
                }
            } else {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(tm.getProtoMessage().getMarkdown());
            }
        } else {
            // Non-text content hides the comment view entirely.
            tvComment.setVisibility(View.GONE);
        }
    }

    private TranslateSettings getTranslateSttings(Peer peer) {
        // Subscribes on io, but blockingGet waits on the calling thread, so the constructor cannot
        // return before the settings arrive, and a load error is thrown out of the constructor.
        return translateSettingsRepository.getOrDefault(peer)
                .subscribeOn(Schedulers.io())
                .map(settings -> settings)
                .blockingGet();
    }

    @Override
    public int getCount() {
        return mediaMessages.size();
    }

    @Nullable
    private String getVideoInfo(Message message) {
        // Only DOCUMENT messages carrying a video get info, formatted as duration, then a comma,
        // then file size; photos and text-message videos return null, so the time line gets no
        // bracketed part.
        if ( message.getType() == MessageType.DOCUMENT ) {
            DocumentMessageContent dm = (DocumentMessageContent) message.getContent();
            MessagesTypes.DocumentMessage dMessage = dm.getProtoMessage();

            if ( dMessage.hasVideo() ) {
                return FormatUtil.formatDurationSec(dMessage.getVideo().getDuration())
                        + ", "
                        + CommonFormatUtil.formatFileSize(dMessage.getFileSize());
            }
        }

        return null;
    }

    private void updateMediaInfo(Message message, String videoInfo) {
        Peer displayableSender = message.getDisplayableSender();

        Single<StringResource> nameObservable;
        // Channel senders resolve to the channel title and user senders to any available user
        // name; every other sender type gets an empty name.
        switch (displayableSender.getType()) {
            case CHANNEL:
                nameObservable = channelRepository.getOrCreate(displayableSender.asChannel())
                        .map(channel -> new StringResource(channel.getTitle()));
                break;
            case USER:
                nameObservable = userRepository.getOrCreateUser(displayableSender.asUser())
                        .map(User::getAnyName);
                break;
            default:
                nameObservable = Single.just(new StringResource(""));
        }

        // The previous lookup is disposed first so that a slow result for an earlier page cannot
        // overwrite the owner and time of the page now shown.
        if ( mediaInfoDisposable != null ) {
            mediaInfoDisposable.dispose();
        }
        mediaInfoDisposable = nameObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringResource -> {
                    stringResource.setFor(tvOwner);

                    String dateTime = FormatUtil.formatDate(context, message.getDate())
                            + " "
                            + FormatUtil.formatTime(context, message.getDate());

                    // With video info the line reads date, time, then the info in brackets;
                    // otherwise it is just date and time.
                    String resultText = videoInfo != null ? dateTime + " (" + videoInfo + ")" : dateTime;

                    tvTime.setText(resultText);

                }, Timber::e);
    }
}
