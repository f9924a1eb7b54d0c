/*
 * Runs an Android chat screen. It takes repository and module handles from the data manager and
 * wires the view's text, click and scroll streams to sending, editing, replying, copying,
 * forwarding, deleting and calling. It also feeds a combined dialog, message-list and
 * translation-settings stream into the message list. One shared activeMessageState decides whether
 * the send button creates a new message, a reply or an edit; each send, each edit and the close
 * button return it to regular sending. bindView must run before onViewCreated, which builds the
 * toolbar sub-presenter that onResume uses. onPause saves or clears the draft that setupDraft
 * restores. Subclasses supply mention lookup, send panel setup, toolbar setup and the message
 * action menu.
 */
package im.yzer.chat.ui.chat;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.annimon.stream.Objects;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import im.yzer.chat.R;
import im.yzer.chat.UiPrefs;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.convert.ProtoFileConverters;
import im.yzer.chat.data.model.call.CallAlreadyExistsException;
import im.yzer.chat.data.model.call.CallMediaType;
import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.files.ImageLocation;
import im.yzer.chat.data.model.files.VideoLocation;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.MessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.OnlineSubModule;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;
import im.yzer.chat.notification.NotificationModule;
import im.yzer.chat.system.audio.AudioModule;
import im.yzer.chat.system.audio.ChatMessageAudioId;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.call.CallUseCase;
import im.yzer.chat.ui.chat.audio.RecordAudioPresenter;
import im.yzer.chat.ui.chat.mention.MentionViewData;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;
import im.yzer.chat.ui.profile.my.ui.ChatBackgroundType;
import im.yzer.chat.ui.util.ClipboardUtil;
import im.yzer.chat.ui.util.DialogFactory;
import im.yzer.chat.util.TimeTrackUtil;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.Tuple3;
import im.yzer.chat.util.rx.Change;
import im.yzer.chat.util.rx.RxDao;
import im.yzer.chat.util.rx.RxUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Base presenter for a chat screen. Most subscriptions go into the inherited mainSubscription, and
 * only the chat background is tied to pause and resume. Every view callback below is delivered or
 * re-routed to the Android main thread before it touches the view.
 */
abstract class ChatPresenter extends Presenter.Base<ChatView> {


    /**
     * An unread separator is placed only when the local unread count is strictly greater than this
     * value. For example, 6 unread messages get a separator and 5 do not.
     */
    public static final int UNREAD_SEPARATOR_THRESHOLD = 5;
    /**
     * Holds the chat's peer and its current Dialog, which may be null. The monitor stream in
     * createMessageLoadingSubscription replaces the Dialog through setDialog, so later reads of
     * getDialog see the newest accepted state.
     */
    protected final DialogWrapper dialogWrapper;

    protected DialogRepository dialogRepository;
    protected UserPrivacySettingsRepository userPrivacySettingsRepository;
    protected MessageRepository messageRepository;
    protected DialogModule dialogModule;
    protected MessageModule messageModule;
    protected UserModule userModule;
    protected TranslateSettingsRepository translateSettingsRepository;
    protected RecordAudioPresenter recordAudioPresenter;
    protected NotificationModule notificationModule;
    protected AudioModule audioModule;

    /**
     * Created in bindView with the signed-in user's peer. It holds the loaded messages, the
     * selection, the translation settings and the chat item list that the view renders.
     */
    protected ChatMessagesViewData chatMessagesViewData;
    /**
     * Keeps the latest composer text, which is written by the text-change subscription and read
     * for sending and for saving the draft.
     */
    protected SendMessageViewData sendMessageViewData;

    /**
     * Decides what the send button does and which draft is saved. RegularSend creates new
     * messages, ReplyToMessage attaches a reply reference, and EditMessage rewrites an existing
     * message. Only resetActiveMessageState puts it back to RegularSend.
     */
    private ActiveMessageState activeMessageState = new ActiveMessageState.RegularSend();
    /**
     * Tracks the mention currently being typed at the cursor, and whether the mention list is
     * shown.
     */
    private final MentionViewData mentionViewData = new MentionViewData();
    private ChatToolbarSubPresenter chatToolbarSubPresenter;

    private ChatAudioPlaybackManager chatAudioPlaybackManager;
    private OnlineSubModule onlineSubModule;
    private YzerClientManager yzerClientManager;

    /**
     * Set after jumping to a replied-to message. It holds the message the jump started from, so
     * that the scroll-to-bottom button can return there once before clearing it.
     */
    @NonNull
    private Optional<JumpedFromReply> jumpedFromReply = Optional.empty();

    public ChatPresenter(DialogWrapper dialogWrapper) {
        this.dialogWrapper = dialogWrapper;
    }

    @Override
    public void bindView(ChatView view) {
        super.bindView(view);
        // Every handle is fetched again on each bind. Fields used by later callbacks are only
        // valid after this method has run.
        messageRepository = dataManager.repositories().messageRepository();
        userPrivacySettingsRepository = dataManager.repositories().userPrivacySettingsRepository();
        dialogRepository = dataManager.repositories().dialogRepository();
        dialogModule = dataManager.modules().dialogModule();
        messageModule = dataManager.modules().messageModule();
        userModule = dataManager.modules().userModule();
        notificationModule = dataManager.modules().notificationModule();
        translateSettingsRepository = dataManager.repositories().translateSettingsRepository();
        audioModule = dataManager.modules().audioModule();
        yzerClientManager = dataManager.getYzerClientManager();
        onlineSubModule = dataManager.modules().userModule().onlineSubModule();
        // A current user must be signed in. The peer is read once per bindView.
        UserPeer myPeer = dataManager.getPrefs().getAuthPrefsAccess().getCurrentUserPeer().get();
        // Init view data
        chatMessagesViewData = new ChatMessagesViewData(messageModule, userModule, myPeer, dialogWrapper);
        // Starts empty. The text-change subscription fills it as the user types or as a draft is
        // restored into the panel.
        sendMessageViewData = new SendMessageViewData();

        // Supplies the next audio message of the chat for continuous playback
        chatAudioPlaybackManager = new ChatAudioPlaybackManager(view.getContext(), audioModule, dialogWrapper, track -> {
            // Continuous playback looks for the next audio message after the one whose track just
            // played. A null result gives an empty Maybe, so nothing more is queued.
            Message nextMatchingMessage = chatMessagesViewData.findNextMatchingMessage(track.getAudioId().getMessageReference(), Message::isAudio);
            if (nextMatchingMessage == null) {
                return Maybe.empty();
            }
            // The next audio message is read as document content, and its proto message is
            // downloaded to a local Uri. That Uri is paired with the message's reference and peer
            // as the next track.
            return dataManager.modules().fileModule().downloadFile(((DocumentMessageContent) nextMatchingMessage.getActualContent()).getProtoMessage())
                    .map(uri -> new NextChatTrackProvider.Track(uri,
                            new ChatMessageAudioId(nextMatchingMessage.getReference(), nextMatchingMessage.getPeer())))
                    .toMaybe();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the playback manager when the screen is destroyed. The manager is created in
        // bindView, so bindView must have run first.
        chatAudioPlaybackManager.reset();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback resumes before the chat is marked as visible.
        chatAudioPlaybackManager.onResume();

        // Tells the notification module which chat is on screen; onPause sets this back to null.
        notificationModule.setVisibleDialogPeer(dialogWrapper.getPeer());
        // chatToolbarSubPresenter is created in onViewCreated through setupToolbar, so it is null
        // if onResume somehow comes first.
        chatToolbarSubPresenter.setMuteDrawable();
    }

    @Override
    public void onPause() {
        // The text is read before super.onPause, while the view data still reflects the composer.
        final String messageText = sendMessageViewData.getMessageText();
        // save draft or clean it
        if (!StringUtils.isNotBlank(messageText) || !(activeMessageState instanceof ActiveMessageState.RegularSend)) {
            if (activeMessageState instanceof ActiveMessageState.ReplyToMessage) {
                final ActiveMessageState.ReplyToMessage replyTo = ((ActiveMessageState.ReplyToMessage) activeMessageState);
                messageModule.saveDraftAsync(dialogWrapper.getPeer(), messageText, replyTo.replyToMessage.getReference());
            } else {
                messageModule.clearDraftAsync(dialogWrapper.getPeer());
            }
        } else {
            messageModule.saveDraftAsync(dialogWrapper.getPeer(), messageText, null);
        }

        // No chat counts as visible while the screen is paused.
        notificationModule.setVisibleDialogPeer(null);

        chatAudioPlaybackManager.onPause();
        // An ongoing voice recording is stopped so that it does not continue in the background.
        audioModule.audioRecordingManager().stopRecordingAsync();

        // The base class pause runs last, after the draft and the audio state have been handled.
        super.onPause();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Measures how long the whole view setup takes, and the total is logged at the end.
        TimeTrackUtil timeTrackUtil = new TimeTrackUtil();

        // The message list is wired first, so that load events and item actions are active before
        // the panel, toolbar and draft are set up.
        setupMessageList();
        setupSendMessagePanel();

        setupToolbar();
        setupChatBackground();

        // Restoring the draft comes last, so that the restored text and reply state land on a
        // panel that the steps above have already configured.
        setupDraft();


        Timber.d("CHAT_DRAW: %d ms onViewCreated", timeTrackUtil.total());
    }

    private void setupDraft() {
        // Loads the saved draft off the main thread. Only text content is put back into the
        // composer, as its markdown source.
        mainSubscription.add(messageModule.messageRepository().loadDraft(dialogWrapper.getPeer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    if (message.getContent() instanceof TextMessageContent) {
                        final TextMessageContent textMessageContent = (TextMessageContent) message.getContent();
                        view.getSendPanelView().setMessageText(textMessageContent.getProtoMessage().getMarkdown());
                    }

                    // A saved reply reference is loaded as a message and sent down the same path
                    // as a reply click, which sets the ReplyToMessage state and shows the quoted
                    // message.
                    if (message.getReplyTo() != null) {
                        observeReplyToMessage(messageRepository.loadMessageByRef(dialogWrapper.getPeer(), message.getReplyTo())
                                .toObservable().subscribeOn(Schedulers.io()));
                    }
                    // trigger view update
                    view.getSendPanelView().startEditingText();
                }, e -> Timber.e(e, "Failed to restore draft"))
        );
    }

    private void setupToolbar() {
        // The sub-presenter shares mainSubscription, so its subscriptions are disposed together
        // with this presenter's own.
        chatToolbarSubPresenter = new ChatToolbarSubPresenter(
                chatMessagesViewData,
                mainSubscription,
                messageModule,
                yzerClientManager,
                dialogWrapper,
                view,
                dataManager.repositories().notificationSettingsRepository()
        );
        chatToolbarSubPresenter.setup();
        // Subclass toolbar wiring runs after the shared toolbar setup.
        doSetupToolbar(view.getToolbarView());
    }


    private void setupChatBackground() {
        // The background is observed through a supplier handed to the base presenter's
        // pause/resume registration. Each ChatBackgroundType is mapped to its drawable resource id
        // and applied on the main thread.
        registerPauseResumeObservableSubscription(() -> {
            return new UiPrefs(dataManager.getPrefs())
                    .observeChatBackgroundType()
                    .map(ChatBackgroundType::getResId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view::setChatBackground, Timber::e);
        });

    }

    private void setupSendMessagePanel() {
        // All panel wiring is left to the subclass, which may call setupActiveSendEvents.
        doSetupSendMessagePanel();
    }

    /**
     * Wires the composer for chats where this user can send. Every subscription joins
     * mainSubscription, and the voice recorder gets a presenter of its own.
     */
    protected void setupActiveSendEvents() {
        mainSubscription.add(view.getMentionListView().itemClicks().subscribe(this::onMentionClicked));
        mainSubscription.add(setupChangeMessageText());

        mainSubscription.add(setupSendButton());
        mainSubscription.add(setupAttachButton());
        mainSubscription.add(setupEmojiButton());
        mainSubscription.add(setupSendMedia());
        mainSubscription.add(setupSendFile());
        mainSubscription.add(setupSendLocation());
        setupRecordAudio();
    }

    /**
     * Replaces the partial mention being typed with the chosen user's nickname. It then ends
     * mention tracking and hides the list.
     */
    private void onMentionClicked(User user) {
        final ChatView.SendMessagePanelView sendPanelView = view.getSendPanelView();
        String messageText = sendMessageViewData.getMessageText();
        final String newText = mentionViewData.insertMentionInMessageText(messageText, user.getNickname());

        sendPanelView.setMessageText(newText);
        mentionViewData.discard();
        view.getMentionListView().hide();
    }

    private void setupRecordAudio() {
        // Recorded audio goes through sendAsync, so voice messages also get a reply reference when
        // one is active.
        recordAudioPresenter = new RecordAudioPresenter(mainSubscription, view.getRecordAudioView(), view, dataManager,
                dialogWrapper, this::sendAsync);
    }

    @NonNull
    private Disposable setupSendLocation() {
        // Each picked location becomes a location message for this peer. An error in the stream is
        // logged and shown, and it ends this subscription.
        return view.getSendPanelView().sendLocationEvents()
                .subscribe(lng -> {
                    sendAsync(messageModule.messageConstructor().createLocationMessage(dialogWrapper.getPeer(), lng.latitude, lng.longitude));
                }, e -> {
                    Timber.e(e, "Cannot send location");
                    view.showGenericError(R.string.common_error);
                });
    }

    /**
     * The reply reference is set before handing the message to the message module. The state reset
     * is posted to the main thread because callers such as the file and media pipelines run this
     * on an io thread.
     */
    private void sendAsync(Message message) {
        setReplyToIfNeeded(message);
        messageModule.sendAsync(message);
        AndroidSchedulers.mainThread().scheduleDirect(this::resetActiveMessageState);
    }


    private Disposable setupSendFile() {
        // Each picked file Uri is turned into a file message on an io thread and sent from there.
        // After an error is logged and shown, retry resubscribes, so later picks still work.
        return view.getSendPanelView().sendFileEvents()
                .observeOn(Schedulers.io())
                .flatMapSingle(uri ->
                        messageModule.createFileMessage(view.getContext(), dialogWrapper.getPeer(), uri)
                )
                .doOnNext(this::sendAsync)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    Timber.e(e, "Cannot send file");
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe((message) -> {
                    Timber.d("Message was sent");
                }, Timber::e);
    }

    @NonNull
    private Disposable setupSendMedia() {
        // Each event carries the media Uri in t1 and an optional caption in t2. Mentions found in
        // the caption are resolved before the image or video message is built and sent on the io
        // thread.
        return view.getSendPanelView().sendMediaEvents()
                .observeOn(Schedulers.io())
                .flatMapSingle(tuple -> {
                    Uri uri = tuple.t1;
                    Optional<String> text = tuple.t2;
                    return extractMentions(text).flatMap(users ->
                            messageModule.createImageOrVideoMessage(view.getContext(), dialogWrapper.getPeer(), uri, text, users)
                    );
                })
                .doOnNext(this::sendAsync)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    Timber.e(e, "Cannot send file");
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe((message) -> {
                    Timber.d("Message was sent");
                }, Timber::e);
    }

    /**
     * Returns the peers of users mentioned in an optional caption. Only the first chunk produced
     * by splitMessageText is used. An absent caption gives an empty list, and a split that
     * produces no chunk makes firstOrError fail the Single.
     */
    private Single<List<Peer>> extractMentions(Optional<String> text) {
        return text.isPresent() ? extractMentions(text.get()).firstOrError()
                .map(tuple ->
                        Stream.of(tuple.t2)
                                .map(User::getPeer)
                                .map(UserPeer::asPeer)
                                .toList()
                ) : Single.just(Collections.emptyList());
    }

    @NonNull
    private Disposable setupSendButton() {
        // In the edit state, text longer than the maximum is rejected with an error before
        // anything is sent. The other states are not length-checked here, because long text is
        // split into chunks below.
        return view.getSendPanelView().sendButtonClicks()
                .filter(ignored -> {
                    // Text length validation
                    if (activeMessageState instanceof ActiveMessageState.EditMessage) {
                        if (sendMessageViewData.isTextLongerThanMax()) {
                            view.showGenericError(R.string.chat_screen_message_too_long);
                            return false;
                        }
                    }
                    return true;
                })
                .flatMapSingle(ignore -> extractMentions(sendMessageViewData.getMessageText()).doOnNext(
                        Tuple.consumer((text, mentions) -> {
                            if (activeMessageState instanceof ActiveMessageState.RegularSend || activeMessageState instanceof ActiveMessageState.ReplyToMessage) {
                                sendAsync(messageModule.messageConstructor().createTextMessage(dialogWrapper.getPeer(), text, mentions));
                            } else if (activeMessageState instanceof ActiveMessageState.EditMessage) {
                                final ActiveMessageState.EditMessage editMessage = (ActiveMessageState.EditMessage) activeMessageState;
                                doEditMessage(text, editMessage.editedMessage, mentions);
                            }
                        })
                ).toList())
                .subscribe(x -> {
                    // After sending, the composer is emptied and the list scrolls to position 0,
                    // the same position the scroll-to-bottom action targets.
                    view.getSendPanelView().setMessageText("");
                    view.scrollMessageListTo(0, false, true);
                    onAfterSendButtonClicked();
                }, Timber::e);
    }

    /**
     * Splits the text into sendable chunks and pairs each chunk with the users its possible
     * mention strings match exactly. A chunk with no "@"-style candidates skips the user lookup
     * and gets an empty list.
     */
    private Observable<Tuple<String, List<User>>> extractMentions(String text) {
        return Observable.fromIterable(SendMessageViewData.Companion.splitMessageText(text))
                .map(text1 -> new Tuple<>(text1, MentionViewData.extractPossibleMentionStrings(text1)))
                .flatMapSingle(Tuple.function((text1, possibleMentions) -> {
                    if (possibleMentions.isEmpty()) {
                        return Single.just(new Tuple<>(text1, Collections.emptyList()));
                    } else {
                        return getMentionableUsers(true, possibleMentions.toArray(new String[0]))
                                .subscribeOn(Schedulers.computation())
                                .map(users -> new Tuple<>(text1, users))
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                }));
    }

    /**
     * Hook for subclasses that runs after a send-button click has been processed. It does nothing
     * here.
     */
    protected void onAfterSendButtonClicked() {
    }

    /**
     * Only a ReplyToMessage state changes the message, by setting its reply reference to the
     * quoted message.
     */
    private void setReplyToIfNeeded(Message message) {
        if (activeMessageState instanceof ActiveMessageState.ReplyToMessage) {
            final ActiveMessageState.ReplyToMessage replyTo = ((ActiveMessageState.ReplyToMessage) activeMessageState);

            message.setReplyTo(replyTo.replyToMessage.getReference());
        }
    }

    /**
     * Rebuilds the edited message's content from the new text and mentions. For text content, an
     * attached image or video is kept, with the image checked first. Every other case becomes
     * plain text content. The edit is then sent asynchronously and the composer leaves edit mode.
     */
    private void doEditMessage(String editedText, Message editedMessage, List<User> mentions) {
        final MessageContent content = editedMessage.getContent();
        Optional<ImageLocation> imageLocation = Optional.empty();
        Optional<VideoLocation> videoLocation = Optional.empty();
        if (content instanceof TextMessageContent) {
            final TextMessageContent textMessageContent = (TextMessageContent) content;
            if (textMessageContent.getProtoMessage().hasImage()) {
                imageLocation = Optional.of(ProtoFileConverters.fromProtoImageLocation(textMessageContent.getProtoMessage().getImage()));
            } else if (textMessageContent.getProtoMessage().hasVideo()) {
                videoLocation = Optional.of(ProtoFileConverters.fromProtoVideoLocation(textMessageContent.getProtoMessage().getVideo()));
            }
        }
        editedMessage.setContent(
                imageLocation.isPresent() ?
                        messageModule.messageConstructor().createTextWithImageContent(editedText,
                                imageLocation.get(),
                                mentions) :
                        (videoLocation.isPresent() ?
                                messageModule.messageConstructor().createTextWithVideoContent(editedText,
                                        videoLocation.get(),
                                        mentions)
                                : messageModule.messageConstructor().createTextContent(editedText,
                                mentions)
                        )
        );
        messageModule.editAsync(editedMessage);
        resetActiveMessageState();
    }

    /**
     * Returns the composer to regular sending and hides the quoted or edited message bar. Callers
     * must be on the main thread, since it touches the view.
     */
    private void resetActiveMessageState() {
        activeMessageState = new ActiveMessageState.RegularSend();

        view.getSendPanelView().hideActiveMessage();
    }

    @NonNull
    private Disposable setupAttachButton() {
        // While this flag is true, the next granted attach click asks the gallery submodule to
        // check the gallery. The flag is then cleared, so this happens once per subscription.
        final AtomicBoolean gallerySelectCheckedAtLeastOnce = new AtomicBoolean(true);
        final Disposable disposable = view.getSendPanelView().attachButtonClicks()
                .flatMapSingle(ignored -> {
                    return view
                            .requestPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            );
                })
                .filter(b -> b)
                .retry()
                .subscribe(x -> {
                    if (gallerySelectCheckedAtLeastOnce.get()) {
                        dataManager.modules().fileModule().androidGallerySubmodule().checkGallery();
                        gallerySelectCheckedAtLeastOnce.set(false);
                    }
                    view.toggleAttachKeyboard();
                }, Timber::e);
        return disposable;
    }

    @NonNull
    private Disposable setupEmojiButton() {
        // retry resubscribes after an error, so the emoji button keeps toggling the keyboard.
        return view.getSendPanelView().emojiButtonClicks()
                .retry()
                .subscribe((Object ignored) -> view.toggleEmojiKeyboard());
    }


    @NonNull
    private Disposable setupChangeMessageText() {
        // On each text change, the mention tracker decides from the cursor position whether to
        // search users. The view data is updated, and the send button is shown only for non-blank
        // text, with the mic button otherwise.
        final ChatView.SendMessagePanelView sendPanelView = view.getSendPanelView();
        return sendPanelView.textChanges().subscribe(s -> {
            final String messageText = s.toString();
            if (mentionViewData.tryTrackMention(sendPanelView.getCursorPosition(), messageText)) {
                showMentionList();
            } else {
                mentionViewData.setShown(false);
                view.getMentionListView().hide();
            }
            sendMessageViewData.setMessageText(messageText);
            if (messageText.trim().length() > 0) {
                sendPanelView.showSendButton();
            } else {
                sendPanelView.showMicButton();
            }
        });
    }

    /**
     * Searches mentionable users with a non-exact match on the partial mention. The list is shown
     * only when at least one user matches.
     */
    private void showMentionList() {
        mainSubscription.add(getMentionableUsers(false, mentionViewData.getActiveSearchString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    if (users.size() > 0) {
                        mentionViewData.setShown(true);
                        view.getMentionListView().show(users);
                    } else {
                        mentionViewData.setShown(false);
                        view.getMentionListView().hide();
                    }
                }));
    }

    /**
     * exactMatch is true when resolving mentions in text being sent, and false when searching
     * while typing.
     */
    protected abstract Single<List<User>> getMentionableUsers(boolean exactMatch, String... possibleMentions);

    protected abstract void doSetupSendMessagePanel();

    protected abstract void doSetupToolbar(ChatView.ToolbarView toolbarView);

    /**
     * Every subscription is added to mainSubscription. Message loading is wired before the user
     * action handlers.
     */
    protected void setupMessageList() {
        // Process events
        mainSubscription.add(createMessageLoadingSubscription());

        // Subscribe to user actions
        mainSubscription.add(createRequestingMessagesOnScrollSubscription());
        mainSubscription.add(createMessageLongTapSubscription());
        mainSubscription.add(createMessageClickSubscription());
        mainSubscription.add(createRepliedMessageClickSubscription());
        mainSubscription.add(createSenderClickSubscription());

        mainSubscription.add(createDeleteActionSubscription());
        mainSubscription.add(createCallActionSubscription());
        mainSubscription.add(createEditActionSubscription());
        mainSubscription.add(createReplyActionSubscription());
        mainSubscription.add(createCloseEditorSubscription());
        mainSubscription.add(createCopyActionSubscription());
        mainSubscription.add(createForwardActionSubscription());
        mainSubscription.add(createScrollToBottomClicksSubscription());
        mainSubscription.add(createScrollToMentionClicksSubscription());
    }

    private Disposable createScrollToMentionClicksSubscription() {
        // Scrolls to the earliest unseen mention. A negative index is clamped to position 0.
        return view.scrollToMentionClicks().map(x -> chatMessagesViewData.findEarliestUnseenMentionIndex())
                .subscribe(scrollTo -> {
                    view.scrollMessageListTo(Math.max(scrollTo, 0), true, true);
                });
    }

    private Disposable createScrollToBottomClicksSubscription() {
        return view.scrollToBottomClicks().subscribe(x ->
                {
                    // If a jump from a reply was recorded and has not expired, the list goes back
                    // to the message where the jump started. Otherwise the position falls back to
                    // -1 and is clamped to 0. The jump record is cleared either way.
                    final int replyMessagePosition = jumpedFromReply.filter(t -> !t.isExpired())
                            .mapToInt(t -> chatMessagesViewData.getMessagePosition(t.replyRef))
                            .orElse(-1);

                    view.scrollMessageListTo(Math.max(replyMessagePosition, 0), replyMessagePosition >= 0, true);
                    jumpedFromReply = Optional.empty();
                }
        );
    }

    private Disposable createRepliedMessageClickSubscription() {
        // Clicks on a quoted message resolve the position of the message it replies to. A negative
        // position means the message is not loaded yet.
        return view.messageActionEvents().messageRepliedToClicks()
                .filter(item -> item.message.getReplyTo() != null)
                .map(messageItem -> Tuple.of(messageItem, chatMessagesViewData.getMessagePosition(messageItem.message.getReplyTo())))
                .switchMapSingle(Tuple.function((messageItem, position) -> {
                    if (position < 0) {
                        // Older messages are requested from the oldest loaded message up to the
                        // target, which relies on at least one message being loaded. The code then
                        // waits up to 5000 ms for the target to become available. switchMapSingle
                        // drops a pending wait when a newer click arrives.
                        final MessageRef reference = chatMessagesViewData.getOldestMessage().get().getReference();
                        messageRepository.requestUpToMessageAsync(dialogWrapper.getPeer(), reference, messageItem.message.getReplyTo());
                        return chatMessagesViewData.awaitForMessageAvailableForScrollTo(messageItem.message.getReplyTo(), 5000L)
                                .map(resolvedPosition -> Tuple.of(messageItem, resolvedPosition));
                    }
                    return Single.just(Tuple.of(messageItem, position));
                }))
                .filter(t -> t.t2 >= 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Tuple.consumer((messageItem, resolvedPosition) -> {
                    final MessageRef reference = messageItem.message.getReference();
                    // The clicked message is remembered so that scroll-to-bottom can return to it.
                    jumpedFromReply = Optional.of(new JumpedFromReply(reference));
                    view.scrollMessageListTo(resolvedPosition, true, true);
                }));

    }

    private Disposable createCloseEditorSubscription() {
        // Closing the active message bar cancels a reply or an edit and returns to regular
        // sending.
        return view.getSendPanelView().closeActiveMessageClicks()
                .subscribe(x -> resetActiveMessageState());
    }

    private Disposable createEditActionSubscription() {
        // Looks up the sender of the message to edit on a computation thread. If the user is not
        // found, the Maybe is empty and the click does nothing.
        return view.messageActionEvents().editClicks()
                .observeOn(Schedulers.computation())
                .flatMapMaybe(messageItem ->
                        userModule.userRepository().findByIdMaybe(messageItem.message.getSender().getId())
                                .map(user -> new Tuple<>(messageItem, user))
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Tuple.consumer((messageItem, user) -> {
                    // Switches to edit mode and shows the message's own rendered text. Only TEXT
                    // messages copy that text into the composer for editing.
                    activeMessageState = new ActiveMessageState.EditMessage(messageItem.message);

                    final StringResource originalMessage =
                            CommonMessageRenderingUtil.getText(view.getContext(),
                                    messageItem.message, messageItem.chatContext.getMyPeer(), true);

                    showActiveMessageData(messageItem.message, user, originalMessage);

                    if (messageItem.message.getType() == MessageType.TEXT) {
                        view.getSendPanelView().setMessageText(originalMessage.text);
                    }
                }));
    }

    /**
     * Downloads the photo of a document message and shows it as the active message's preview
     * picture. A failed download is only logged.
     */
    private void showActiveMessagePictureDataFromDocumentMessage(DocumentMessageContent content) {
        final MessagesTypes.DocumentPhoto photo = content.getProtoMessage().getPhoto();
        Files.ImageLocation imageLocation = ProtoFileConverters.documentMessageToImageLocation(content.getProtoMessage(), photo);

        String fileName = imageLocation.getFileLocation().getName();
        long fileId = imageLocation.getFileLocation().getFileId();
        long accessHash = imageLocation.getFileLocation().getAccessHash();
        int fileSize = imageLocation.getFileSize();
        mainSubscription.add(
                downloadFile(fileId, accessHash, fileSize, fileName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uri -> {
                            view.getSendPanelView().setActiveMessagePicture(uri);
                        }, e -> {
                            Timber.e(e, "Couldn't download file");
                        })
        );
    }

    /**
     * Downloads the video of a document message for the active message's video preview. Like the
     * other preview loaders, the subscription joins mainSubscription and a failure is only logged.
     */
    private void showActiveMessageFromDocumentMessage(DocumentMessageContent content) {
        final MessagesTypes.DocumentVideo video = content.getProtoMessage().getVideo();
        Files.VideoLocation videoLocation = ProtoFileConverters.documentMessageToVideoLocation(content.getProtoMessage(), video);

        String fileName = videoLocation.getFileLocation().getName();
        long fileId = videoLocation.getFileLocation().getFileId();
        long accessHash = videoLocation.getFileLocation().getAccessHash();
        int fileSize = videoLocation.getFileSize();
        mainSubscription.add(
                downloadFile(fileId, accessHash, fileSize, fileName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uri -> {
                            view.getSendPanelView().setActiveMessageVideo(uri);
                        }, e -> {
                            Timber.e(e, "Couldn't download file");
                        })
        );
    }

    /**
     * Uses the video location stored directly on a text message, with no conversion, and shows the
     * downloaded video as the preview.
     */
    private void showActiveMessageVideoDataFromTextMessage(TextMessageContent content) {
        final Files.VideoLocation videoLocationRaw = content.getProtoMessage().getVideo();
        String fileName = videoLocationRaw.getFileLocation().getName();
        long fileId = videoLocationRaw.getFileLocation().getFileId();
        long accessHash = videoLocationRaw.getFileLocation().getAccessHash();
        int fileSize = videoLocationRaw.getFileSize();
        mainSubscription.add(
                downloadFile(fileId, accessHash, fileSize, fileName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uri -> {
                            view.getSendPanelView().setActiveMessageVideo(uri);
                        }, e -> {
                            Timber.e(e, "Couldn't download file");
                        })
        );
    }

    /**
     * Uses the image location stored directly on a text message and shows the downloaded picture
     * as the preview.
     */
    private void showActiveMessagePictureDataFromTextMessage(TextMessageContent content) {
        final Files.ImageLocation imageLocationRaw = content.getProtoMessage().getImage();
        String fileName = imageLocationRaw.getFileLocation().getName();
        long fileId = imageLocationRaw.getFileLocation().getFileId();
        long accessHash = imageLocationRaw.getFileLocation().getAccessHash();
        int fileSize = imageLocationRaw.getFileSize();
        mainSubscription.add(
                downloadFile(fileId, accessHash, fileSize, fileName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uri -> {
                            view.getSendPanelView().setActiveMessagePicture(uri);
                        }, e -> {
                            Timber.e(e, "Couldn't download file");
                        })
        );
    }

    /**
     * Downloads through the singleton file module, using the location's file id, access hash, size
     * and name.
     */
    private Single<Uri> downloadFile(long fileId, long accessHash, int fileSize, String name) {
        return UiSingletonAccess.fileModule().downloadFile(fileId, accessHash, fileSize, name);
    }

    private Disposable createReplyActionSubscription() {
        final ChatView.MessageActionEvents messageActionEvents = view.messageActionEvents();
        // A single-message reply uses that message. Reply-to-selected uses the first message in
        // the current selection, which assumes the selection is not empty.
        return observeReplyToMessage(messageActionEvents.replyClicks().map(items -> items.message)
                .mergeWith(messageActionEvents.replySelectedClicks().map(ignored -> chatMessagesViewData.getSelectedMessages().get(0)))
                .subscribeOn(AndroidSchedulers.mainThread()));
    }

    @NonNull
    private Disposable observeReplyToMessage(Observable<Message> observable) {
        return observable
                .observeOn(Schedulers.io())
                .flatMapMaybe(message ->
                        userModule.userRepository().findByIdMaybe(message.getSender().getId())
                                .map(user -> new Tuple<>(message, user))
                )
                .doOnError(Timber::e)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Tuple.consumer((message, user) -> {
                            activeMessageState = new ActiveMessageState.ReplyToMessage(message);
                            final StringResource quotedText = CommonMessageRenderingUtil.getTranslatedText(view.getContext(),
                                    message, chatMessagesViewData.getTranslateSettings(), chatMessagesViewData.getMyPeer());

                            showActiveMessageData(message, user, quotedText);
                        }), Timber::e, () -> Timber.d("replyTo source completed")
                );
    }

    /**
     * Shows the sender's name and the quoted text, opens the keyboard and leaves selection mode.
     * The preview is hidden first, so only a downloaded picture or video shows it again. Message
     * types other than TEXT, DOCUMENT and FORWARDED keep it hidden.
     */
    private void showActiveMessageData(Message message, User user, StringResource quotedText) {
        view.getSendPanelView().showActiveMessage(user.getAnyName().asString(view.getContext()), quotedText);
        view.getSendPanelView().showKeyboard();
        view.showNormalToolbar();
        view.getSendPanelView().hideActiveMessagePreview();

        final MessageContent content = message.getActualContent();
        switch (message.getType()) {
            case TEXT:
                if (content instanceof TextMessageContent) {
                    final TextMessageContent textContent = (TextMessageContent) message.getContent();
                    showActiveTextMessageData(textContent);
                }
                break;
            case DOCUMENT:
                showActiveDocumentMessageData((DocumentMessageContent) content);
                break;
            // Forwarded messages are handled by the type of their actual content: text or
            // document.
            case FORWARDED:
                if (content instanceof TextMessageContent) {
                    showActiveTextMessageData((TextMessageContent) content);
                } else if (content instanceof DocumentMessageContent) {
                    showActiveDocumentMessageData((DocumentMessageContent) content);
                }
                break;
        }

    }

    /**
     * Only photo and video documents get a preview. Other document kinds leave it hidden.
     */
    private void showActiveDocumentMessageData(DocumentMessageContent content) {
        switch (content.getProtoMessage().getExtCase()) {

            case PHOTO:
                showActiveMessagePictureDataFromDocumentMessage(content);
                break;
            case VIDEO:
                showActiveMessageFromDocumentMessage(content);
                break;
            default:
                view.getSendPanelView().hideActiveMessagePreview();
        }
    }

    /**
     * A text message with an image gets a picture preview, with a video gets a video preview, and
     * without either hides the preview.
     */
    private void showActiveTextMessageData(TextMessageContent content) {
        if (content.getProtoMessage().hasImage()) {
            showActiveMessagePictureDataFromTextMessage(content);
        } else if (content.getProtoMessage().hasVideo()) {
            showActiveMessageVideoDataFromTextMessage(content);
        } else {
            view.getSendPanelView().hideActiveMessagePreview();
        }
    }

    @NonNull
    private Disposable createCopyActionSubscription() {
        // Copies one message or the current selection. The messages are formatted for export with
        // the current translation settings off the main thread, then placed on the clipboard with
        // a toast.
        return view.messageActionEvents().copyClicks()
                .flatMapSingle(ChatPresenter::toMessageListSingle)
                .mergeWith(
                        view.messageActionEvents().copySelectedClicks()
                                .map(ignored -> chatMessagesViewData.getSelectedMessages())
                )
                .observeOn(Schedulers.computation())
                .flatMapSingle(messages -> messageModule.messageFormatter().formatExportMessages(chatMessagesViewData.getTranslateSettings(), messages))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(text -> {
                    ClipboardUtil.copyText(view.getContext(), text);
                    view.showGenericSuccess(R.string.chat_screen_toast_messages_copied);
                    view.showNormalToolbar();
                }, Timber::e);
    }

    private Disposable createCallActionSubscription() {
        // Message call actions and the toolbar audio-call button share one flow. The outgoing-call
        // check runs first, and the call is created only when it allows a call.
        return view.messageActionEvents().callClicks()
                .mergeWith(view.getToolbarView().audioCallClicks())
                .flatMapSingle(x ->
                        new CallUseCase(dataManager.getYzerClientManager(), dataManager.modules().featureModule(), view).ensureCanMakeOutgoingCall()
                )
                .doOnError(e -> Timber.e(e, "Cannot perform call"))
                .retry()
                .subscribe(canCall -> {
                    if (canCall) {
                        // Creates an audio call to the chat peer as a user. A
                        // CallAlreadyExistsException gets its own message, and any other failure
                        // shows the generic error.
                        final Disposable disposable = dataManager.modules().callsModule().createOutgoingCall(dialogWrapper.getPeer().asUser(), CallMediaType.AUDIO)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(callRef -> {
                                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChatCall);
                                    view.openCall(callRef);
                                }, e -> {
                                    if (e instanceof CallAlreadyExistsException) {
                                        view.showGenericError(R.string.call_active_cannot_call);
                                    } else {
                                        view.showGenericError(R.string.common_error);
                                    }
                                });
                        mainSubscription.add(disposable);
                    }
                });
    }

    @NonNull
    private Disposable createDeleteActionSubscription() {
        // Single-message deletes and deletes of the selection both end in createDialog, which
        // picks the delete options.
        return view.messageActionEvents().deleteClicks()
                .flatMapSingle(ChatPresenter::toMessageListSingle)
                .mergeWith(view.messageActionEvents().deleteSelectedClicks()
                        .map(ignored -> chatMessagesViewData.getSelectedMessages()))
                .subscribe(messages -> {
                    createDialog(messages);
                }, (e) -> Timber.e(e));
    }

    /**
     * Groups the messages by whether their sender id equals myPeer's id, and returns the distinct
     * keys in first-seen order. For one message, the result is a single element that is true when
     * the message is mine. The source is synchronous, so blockingGet returns at once.
     */
    private List<Boolean> myMessageOrNot(List<Message> messages, Peer myPeer) {
        return Observable.fromIterable(messages)
                .groupBy(m -> myPeer.getId() == m.getSender().getId())
                .map(GroupedObservable::getKey)
                .toList()
                .blockingGet();
    }

    /**
     * Chooses how to delete by chat type. In a user chat, the options dialog appears when a
     * message was not sent by the peer. In a group, it depends on who sent the messages and
     * whether this user is an owner or admin. Channels, empty lists and the remaining cases delete
     * directly.
     */
    private void createDialog(List<Message> messages) {
        if (dialogWrapper.getPeer().getType() == Peers.PeerType.USER) {
            // In a one-to-one chat, a sender id that differs from the peer's id marks a message
            // this user sent. Such a message can be deleted for me (option 0) or for everyone
            // (option 1).
            if (messages.size() == 1 && dialogWrapper.getPeer().getId() != messages.get(0).getDisplayableSender().getId()) {
                DialogFactory.buildOptionsDialog(view.getContext(), new CharSequence[]{
                        view.getContext().getString(R.string.chat_delete_message_own), view.getContext().getString(R.string.chat_delete_message_all)},
                        (dialog, which) -> {
                            if (which == 0) {
                                deleteMessagesForMe(dialogWrapper.getPeer(), messages);
                            } else if (which == 1) {
                                deleteMessages(dialogWrapper.getPeer(), messages);
                            }
                            dialog.dismiss();
                        }
                ).show();
            } else if (messages.size() > 1) {
                // Counts selected messages not sent by the peer. One or more such messages offers
                // the options; if every message came from the peer, they are deleted directly.
                int x = 0;
                for (Message message : messages) {
                    if (dialogWrapper.getPeer().getId() != message.getDisplayableSender().getId()) {
                        x++;
                    }
                }
                if (x > 0) {
                    DialogFactory.buildOptionsDialog(view.getContext(), new CharSequence[]{
                            view.getContext().getString(R.string.chat_delete_message_own), view.getContext().getString(R.string.chat_delete_message_all)},
                            (dialog, which) -> {
                                if (which == 0) {
                                    deleteMessagesForMe(dialogWrapper.getPeer(), messages);
                                } else if (which == 1) {
                                    deleteMessages(dialogWrapper.getPeer(), messages);
                                }
                                dialog.dismiss();
                            }
                    ).show();
                } else {
                    mainSubscription.add(deleteMessages(dialogWrapper.getPeer(), messages));
                }
            } else {
                mainSubscription.add(deleteMessages(dialogWrapper.getPeer(), messages));
            }
        } else if (dialogWrapper.getPeer().getType() == Peers.PeerType.GROUP) {
            if (messages.size() == 1) {
                Peer myPeer = messageModule.getMyUser().asPeer();
                // Membership is loaded so the choice can depend on this user's role in the group.
                boolean messageType = myMessageOrNot(messages, myPeer).get(0);
                dataManager.repositories().groupMemberRepository()
                        .loadGroupMember(dialogWrapper.getPeer().getId(), myPeer.asUser().getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(groupMember -> {
                            // An owner or admin deleting someone else's message can delete it for
                            // themselves or for the group. The author of a message can delete it
                            // for themselves or for everyone. Any other member's delete goes ahead
                            // directly.
                            if (!messageType && (groupMember.isOwner() || groupMember.isAdmin())) {
                                DialogFactory.buildOptionsDialog(view.getContext(), new CharSequence[]{
                                        view.getContext().getString(R.string.chat_delete_message_own), view.getContext().getString(R.string.chat_delete_message_all)},
                                        (dialog, which) -> {
                                            if (which == 0) {
                                                deleteMessagesForMe(dialogWrapper.getPeer(), messages);
                                            } else if (which == 1) {
                                                deleteMessagesForGroup(dialogWrapper.getPeer(), messages);
                                            }
                                            dialog.dismiss();
                                        }
                                ).show();
                            } else if (messageType) {
                                DialogFactory.buildOptionsDialog(view.getContext(), new CharSequence[]{
                                        view.getContext().getString(R.string.chat_delete_message_own), view.getContext().getString(R.string.chat_delete_message_all)},
                                        (dialog, which) -> {
                                            if (which == 0) {
                                                deleteMessagesForMe(dialogWrapper.getPeer(), messages);
                                            } else if (which == 1) {
                                                deleteMessages(dialogWrapper.getPeer(), messages);
                                            }
                                            dialog.dismiss();
                                        }
                                ).show();
                            } else {
                                mainSubscription.add(deleteMessages(dialogWrapper.getPeer(), messages));
                            }
                        }, (e) -> Timber.e(e));
            } else if (messages.size() > 1) {
                Peer myPeer = messageModule.getMyUser().asPeer();
                dataManager.repositories().groupMemberRepository()
                        .loadGroupMember(dialogWrapper.getPeer().getId(), myPeer.asUser().getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(groupMember -> {
                            // With several messages, owners and admins always get the for-me and
                            // for-group choice.
                            if (groupMember.isOwner() || groupMember.isAdmin()) {
                                DialogFactory.buildOptionsDialog(view.getContext(), new CharSequence[]{
                                        view.getContext().getString(R.string.chat_delete_message_own), view.getContext().getString(R.string.chat_delete_message_all)},
                                        (dialog, which) -> {
                                            if (which == 0) {
                                                deleteMessagesForMe(dialogWrapper.getPeer(), messages);
                                            } else if (which == 1) {
                                                deleteMessagesForGroup(dialogWrapper.getPeer(), messages);
                                            }
                                            dialog.dismiss();
                                        }
                                ).show();
                            } else {
                                if (groupMember.isOwner() || groupMember.isAdmin()) {
                                    mainSubscription.add(deleteMessages(dialogWrapper.getPeer(), messages));
                                } else {
                                    // Counts the user's own messages one at a time by wrapping
                                    // each one in a single-element list. Any own message offers
                                    // the options; if none are theirs, the messages are deleted
                                    // directly.
                                    int x = 0;
                                    for (Message message : messages) {
                                        List<Message> messageList = new ArrayList<>();
                                        messageList.add(message);
                                        boolean messageType = myMessageOrNot(messageList, myPeer).get(0);
                                        if (messageType) {
                                            x++;
                                        }
                                    }
                                    if (x > 0) {
                                        DialogFactory.buildOptionsDialog(view.getContext(), new CharSequence[]{
                                                view.getContext().getString(R.string.chat_delete_message_own), view.getContext().getString(R.string.chat_delete_message_all)},
                                                (dialog, which) -> {
                                                    if (which == 0) {
                                                        deleteMessagesForMe(dialogWrapper.getPeer(), messages);
                                                    } else if (which == 1) {
                                                        deleteMessages(dialogWrapper.getPeer(), messages);
                                                    }
                                                    dialog.dismiss();
                                                }
                                        ).show();
                                    } else {
                                        mainSubscription.add(deleteMessages(dialogWrapper.getPeer(), messages));
                                    }
                                }
                            }
                        }, (e) -> Timber.e(e));
            } else {
                mainSubscription.add(deleteMessages(dialogWrapper.getPeer(), messages));
            }
        } else if (dialogWrapper.getPeer().getType() == Peers.PeerType.CHANNEL) {
            mainSubscription.add(deleteMessages(dialogWrapper.getPeer(), messages));
        }
    }

    /**
     * The Completable is turned into a Single that yields true, so success and failure each have
     * one callback. Success leaves selection mode, and failure shows the delete error.
     */
    private Disposable deleteMessages(Peer peer, List<Message> messages) {
        return messageModule.deleteMessages(peer, messages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingleDefault(true)
                .subscribe(
                        success -> view.showNormalToolbar(),
                        e -> {
                            view.showGenericError(R.string.chat_screen_toast_messages_delete_error);
                            Timber.e(e);
                        }
                );
    }

    /**
     * Same shape as deleteMessages, but deletes only for this user.
     */
    private Disposable deleteMessagesForMe(Peer peer, List<Message> messages) {
        return messageModule.deleteMessagesForMe(peer, messages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingleDefault(true)
                .subscribe(
                        success -> view.showNormalToolbar(),
                        e -> {
                            view.showGenericError(R.string.chat_screen_toast_messages_delete_error);
                            Timber.e(e);
                        }
                );
    }

    /**
     * Same shape as deleteMessages, but uses the group-wide delete that owners and admins are
     * offered.
     */
    private Disposable deleteMessagesForGroup(Peer peer, List<Message> messages) {
        return messageModule.deleteMessagesForGroup(peer, messages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingleDefault(true)
                .subscribe(
                        success -> view.showNormalToolbar(),
                        e -> {
                            view.showGenericError(R.string.chat_screen_toast_messages_delete_error);
                            Timber.e(e);
                        }
                );
    }

    @NonNull
    private Disposable createForwardActionSubscription() {
        // Opens the forward screen for one message or for the current selection, after leaving
        // selection mode.
        return view.messageActionEvents().forwardClicks()
                .observeOn(Schedulers.computation())
                .flatMapSingle(ChatPresenter::toMessageListSingle)
                .mergeWith(view.messageActionEvents().forwardSelectedClicks()
                        .map(ignored -> chatMessagesViewData.getSelectedMessages()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    view.showNormalToolbar();
                    view.openForwardScreen(dialogWrapper.getPeer(), messages);
                }, Timber::e);
    }

    /**
     * Unwraps chat items to their messages while keeping their order.
     */
    private static Single<List<Message>> toMessageListSingle(List<ChatItem.MessageItem> items) {
        return Observable.fromIterable(items)
                .map(item -> item.message)
                .toList();
    }

    @NonNull
    private Disposable createMessageClickSubscription() {
        // While anything is selected, a tap toggles the selection of selectable items. With no
        // selection, it opens the subclass action menu.
        return view.messageActionEvents().messageClicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (chatMessagesViewData.hasSelected()) {
                        if (item.isSelectable()) {
                            toggleSelection(item);
                        }
                    } else {
                        showMessageActions(item);
                    }
                });
    }

    @NonNull
    private Disposable createSenderClickSubscription() {
        // Logs the analytics event and opens the sender's profile.
        return view.messageActionEvents().senderClicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((senderPeer) -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.GroupSenderProfile);
                    view.openUserProfileScreen(senderPeer);
                });
    }

    protected abstract void showMessageActions(ChatItem.MessageItem item);

    @NonNull
    private Disposable createMessageLongTapSubscription() {
        return view.messageActionEvents().longMessageClicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::toggleSelection, Timber::e);
    }

    /**
     * Shows the selection toolbar with the count after each toggle. Copy is allowed when at least
     * one selected message is text or a contact. An empty selection returns to the normal toolbar,
     * and the items are refreshed either way.
     */
    private void toggleSelection(ChatItem.MessageItem item) {
        chatMessagesViewData.toggleSelection(item);
        final List<Message> selectedMessages = chatMessagesViewData.getSelectedMessages();
        final int selectedCount = selectedMessages.size();
        if (selectedCount > 0) {
            final boolean isSingleSelection = selectedCount == 1;
            final boolean allowTextCopy = Stream.of(selectedMessages).anyMatch(message -> message.getActualType() == MessageType.TEXT
                    || message.getActualType() == MessageType.CONTACT);

            view.showSelectionToolbar(selectedCount, isSingleSelection, allowTextCopy);
        } else {
            view.showNormalToolbar();
        }
        view.refreshItems();
    }

    @NonNull
    private Disposable createRequestingMessagesOnScrollSubscription() {
        // Reaching the top asks for messages older than the oldest one loaded, but only when a
        // dialog exists.
        return view.scrolledToTopEvents()
                .filter(ignored -> dialogWrapper.hasDialog())
                .subscribe((ignored) ->
                        messageRepository.requestOlderMessagesAsync(dialogWrapper.getPeer(), chatMessagesViewData.getOldestMessage()), Timber::e);
    }

    @NonNull
    private Disposable createMessageLoadingSubscription() {
        // Makes sure the unread separator is placed at most once: either here from the initial
        // dialog, or later by the first dialog emission that is over the threshold.
        final AtomicBoolean separatorPlaced = new AtomicBoolean();
        final int localUnreadCount;
        if (dialogWrapper.getDialog() != null) {
            localUnreadCount = dialogWrapper.getDialog().getLocalUnreadCount();
            if (dialogWrapper.getDialog().getLocalUnreadCount() > UNREAD_SEPARATOR_THRESHOLD) {
                chatMessagesViewData.setSeparateUnreadAfter(dialogWrapper.getDialog().getLocalLastReadByMeRef());
                separatorPlaced.set(true);
            }
        } else {
            // -1 marks a chat with no dialog yet and is passed as the unread count to the message
            // monitor.
            localUnreadCount = -1;
        }

        // Starts from the dialog already held, then merges monitored updates. An update passes
        // only when the read references or the unread counts differ from the wrapper's dialog.
        // Each accepted update is stored in the wrapper, so the next one is compared against it.
        final Flowable<Dialog> dialogFlowable = RxDao.flowableNullable(dialogWrapper.getDialog())
                .mergeWith(Flowable.defer(() -> dialogRepository.monitorDialog(dialogWrapper.getPeer()))
                        .subscribeOn(Schedulers.io())
                        .filter(newDialog -> {
                            final Dialog oldDialog = dialogWrapper.getDialog();
                            return oldDialog == null ||
                                    !Objects.equals(oldDialog.getLastReadByPeerRef(), newDialog.getLastReadByPeerRef()) ||
                                    !Objects.equals(oldDialog.getLocalLastReadByMeRef(), newDialog.getLocalLastReadByMeRef()) ||
                                    newDialog.getUnreadCount() != oldDialog.getUnreadCount() ||
                                    newDialog.getLocalUnreadCount() != oldDialog.getLocalUnreadCount();
                        })
                        .doOnNext(dialogWrapper::setDialog)
                )
                .doOnNext(dialog -> {
                    // getAndSet marks the separator as placed on the first dialog, even one under
                    // the threshold. As a result, only an initial dialog with, say, 8 local unread
                    // messages sets the separator after the last read reference.
                    if (!separatorPlaced.getAndSet(true) && dialog.getLocalUnreadCount() > UNREAD_SEPARATOR_THRESHOLD) {
                        final MessageRef localLastReadByMeRef = dialog.getLocalLastReadByMeRef();
                        chatMessagesViewData.setSeparateUnreadAfter(localLastReadByMeRef);
                    }
                });

        // A clear event empties the view data and then emits an empty list, so the combined stream
        // re-renders the cleared chat.
        final Flowable<List<Message>> messageClearListFlowable = messageRepository
                .observeClearMessagesEvents(dialogWrapper.getPeer())
                .observeOn(Schedulers.computation()) // separate thread
                .doOnNext(ignored -> chatMessagesViewData.clear())
                .map(ignored -> Collections.<Message>emptyList())
                .toFlowable(BackpressureStrategy.BUFFER);

        // updateOrAddMessages returns whether the stored list changed, and only changed batches go
        // on to re-render.
        final Flowable<List<Message>> messagesFlowable = messageRepository
                .monitorDialogMessages(dialogWrapper.getPeer(), localUnreadCount)
                .subscribeOn(Schedulers.io())// db io thread
                .observeOn(Schedulers.computation()) // separate thread
                .filter(messages -> chatMessagesViewData.updateOrAddMessages(messages))
                .mergeWith(messageClearListFlowable);

        // combineLatest emits only after the dialog, messages and translation settings have each
        // produced a value. The settings start from the peer's default and skip repeated equal
        // values, and each new value is stored in the view data.
        final Flowable<Tuple3<Dialog, List<Message>, TranslateSettings>> dialogMessagesStream =
                Flowable.combineLatest(dialogFlowable, messagesFlowable,
                        translateSettingsRepository.monitorPeer(dialogWrapper.getPeer())
                                .startWith(translateSettingsRepository.getDefault(dialogWrapper.getPeer()).toFlowable())
                                .subscribeOn(Schedulers.io())
                                .distinctUntilChanged(TranslateSettings::equals)
                                .doOnNext(chatMessagesViewData::setTranslationSettings)
                        , Tuple3::new);
        // changes() pairs each combined value with the one before it. The items are built off the
        // main thread and shown on the main thread. They are then reported as available for
        // scrolling, which is what awaitForMessageAvailableForScrollTo waits on, and finally the
        // unread counter and mention button are updated.
        return dialogMessagesStream
                .observeOn(Schedulers.computation())
                .compose(RxUtil.<Tuple3<Dialog, List<Message>, TranslateSettings>>changes())
                .map(combineDialogMessagesAndTranslateSettings())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new ShowMessageListConsumer())
                .observeOn(Schedulers.computation())
                .doOnNext(data -> chatMessagesViewData.itemsAvailableForScrollTo(data.items))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatData -> {
                    final Dialog dialog = dialogWrapper.getDialog();
                    if (dialog != null) {
                        // update unread button
                        view.setUnreadCount(dialog.getLocalUnreadCount());

                        // update unseen mentions
                        view.showScrollToMentionButton(dialog.hasLocalUnseenMentions());
                    }
                }, e -> Timber.e(e, "Couldn't update messages"), () -> Timber.i("No more messages will be loaded for peer"));
    }

    @NonNull
    private Function<Change<Tuple3<Dialog, List<Message>, TranslateSettings>>, ChatData> combineDialogMessagesAndTranslateSettings() {
        // Asks for translations of the latest messages only when translation is enabled and the
        // list is not empty. It then rebuilds the chat items from the view data.
        return change -> {
            final List<Message> messages = change.current.getT2();
            final TranslateSettings translateSettings = change.current.getT3();

            if (translateSettings.isEnabled() && messages.size() > 0) {
                messageModule.translation()
                        .queryTranslationsIfNeededAsync(dialogWrapper.getPeer(), translateSettings.getLanguage(), messages);
            }

            final List<ChatItem> newItems = chatMessagesViewData.refreshAndGetChatItems();
            // Statistics for channel messages are requested only while the user is online.
            if (onlineSubModule.isOnline()) {
                if (dialogWrapper.getPeer().getType() == Peers.PeerType.CHANNEL) {
                    final ChannelPeer channelPeer = dialogWrapper.getPeer().asChannel();
                    messageRepository.requestMessagesStatsAsync(channelPeer, messages);
                }
            }

            // The previous tuple can be null, on the first emission for example, and it then maps
            // to null settings.
            Change<TranslateSettings> translateChange = change.map(tuple -> tuple == null ? null : tuple.getT3());
            return new ChatData(newItems, translateChange);
        };
    }

    /**
     * Carries the rendered items and the translation settings change that ShowMessageListConsumer
     * uses to decide on a full refresh.
     */
    private static class ChatData {
        public final List<ChatItem> items;
        public final Change<TranslateSettings> translateSettingsChange;

        public ChatData(List<ChatItem> items, Change<TranslateSettings> translateSettingsChange) {
            this.items = items;
            this.translateSettingsChange = translateSettingsChange;
        }
    }

    /**
     * Renders each item list. Only the first render hides the translation settings view and picks
     * a starting position.
     */
    private class ShowMessageListConsumer implements Consumer<ChatData> {

        boolean firstLoad = true;

        @Override
        public void accept(ChatData data) {
            view.getToolbarView().showTranslateSettings(data.translateSettingsChange.current);
            final Dialog dialog = dialogWrapper.getDialog();
            final Integer initiallySelectedPosition;
            if (firstLoad) {
                view.getTranslateSettingsView().hide();
                firstLoad = false;
                if (dialog != null && dialog.getLocalUnreadCount() > 0) {
                    final MessageRef localLastReadByMeRef = dialog.getLocalLastReadByMeRef();
                    // The starting position is one below the last-read message's position. For
                    // example, a last-read message at position 10 gives 9, counting toward
                    // position 0, which scroll-to-bottom targets. Without unread messages or a
                    // last-read reference, no starting position is passed.
                    initiallySelectedPosition = localLastReadByMeRef != null ? chatMessagesViewData.getMessagePosition(localLastReadByMeRef) - 1 : null;
                } else {
                    initiallySelectedPosition = null;
                }
            } else {
                initiallySelectedPosition = null;
            }
            // Tells the view whether the translation settings changed, alongside the items and any
            // starting position.
            view.showAllItems(data.items, data.translateSettingsChange.isDataChanged(), initiallySelectedPosition);
        }

    }
}
