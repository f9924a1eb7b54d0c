/*
 * Chat screen that implements ChatView for a presenter chosen by the dialog peer's type.
 * bindViewsOnViewCreated splits the layout into inner holders, which the presenter reaches through
 * getters as sub-views. The message list pushes load-more, first-visible and visible-message
 * events into publish relays that the presenter observes. Results from pickers, camera and send
 * screens arrive in onActivityResult and are fed into the media, file, location and language
 * relays. Arguments must hold the DialogWrapper stored by create or createArguments, because
 * presenter creation, menus and navigation read it.
 */
package im.yzer.chat.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.files.AndroidGallerySubmodule;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.ui.chat.attach.ChatAttachDialog;
import im.yzer.chat.ui.chat.attach.ChatAttachDialogView;
import im.yzer.chat.ui.chat.attach.ChatShareDialogActionListener;
import im.yzer.chat.ui.chat.audio.RecordAudioWidget;
import im.yzer.chat.ui.chat.mention.MentionListTouchListener;
import im.yzer.chat.ui.components.chat.EndlessRecyclerViewScrollListener;
import im.yzer.chat.ui.components.chat.YzerSwipeBackLayout;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.profile.ProfileItemHolder;
import im.yzer.chat.ui.util.DialogFactory;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.ui.util.IntentUtil;
import im.yzer.chat.ui.util.KeyboardHelper;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.ui.util.YzerAnimationUtil;
import im.yzer.chat.ui.view.CustomItemTouchHelper;
import im.yzer.chat.ui.view.FloatingActionButtonWithCounter;
import im.yzer.chat.ui.view.keyboard.emoji.EmojiKeyboard;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import static androidx.recyclerview.widget.RecyclerView.NO_POSITION;

@SuppressWarnings("WeakerAccess")
public class ChatFragment extends PresenterAwareFragment<ChatPresenter> implements ChatView {
    private static final String KEY_DIALOG_WRAPPER = "KEY_DIALOG_WRAPPER";
    /**
     * Gets a fresh Object each time the endless scroll listener's onLoadMore fires. The payload
     * carries no data.
     */
    private PublishRelay<Object> scrolledToTopRelay = PublishRelay.create();
    /**
     * Receives the message items between the first and last visible positions, partly shown rows
     * included. It fires when scrolling goes idle, after layout passes, and after showAllItems.
     */
    private PublishRelay<List<Message>> completelyVisibleItemsRelay = PublishRelay.create();
    /**
     * Receives the message at the first visible position whenever a scroll state changes or the
     * list is laid out or refilled.
     */
    private PublishRelay<Message> firstVisibleItemRelay = PublishRelay.create();

    /**
     * Request codes that onActivityResult switches on. They must stay distinct from each other and
     * from other codes used by this fragment.
     */
    public static final int REQUEST_GALLERY = 551;
    public static final int REQUEST_LOCATION = 552;
    public static final int REQUEST_CODE_SELECT_LANGUAGE = 553;
    public static final int REQUEST_CONTACT = 554;
    public static final int REQUEST_CODE_SEND_CAPTURED_MEDIA = 555;
    public static final int REQUEST_CODE_TAKE_PICTURE = 556;
    public static final int REQUEST_CODE_RECORD_VIDEO = 557;
    public static final int REQUEST_CODE_SEND_FILE = 558;
    public static final int REQUEST_CODE_SEND_GALLERY_ITEMS = 559;

    private ChatToolbarHolder toolbarHolder;
    private ActiveMessagePanelViewHolder activeMessagePanelViewHolder;
    private ChannelActionPanelViewHolder channelActionPanelViewHolder;
    private SendMessageMessagePanelViewHolder sendMessagePanelViewHolder;
    private TranslateSettingsViewHolder translateSettingsViewHolder;
    private FragmentViewHolder rootHolder;
    /**
     * Created in initMessagesRecyclerView with reverseLayout true, so position 0 is the bottom
     * row. It stays null until views are bound.
     */
    private CenterLayoutManager recyclerViewlayoutManager;
    private ChatAdapter chatAdapter;
    private EmojiKeyboard emojiKeyboard;
    private RecordAudioWidget recordAudioWidget;
    private MentionListViewComponent mentionListViewComponent;
    private MessageActionEventsImpl myMessageActionEvents;


    /**
     * Media to send, each with an optional caption. It is fed by onActivityResult and by the share
     * dialog listener, and exposed through the send panel's sendMediaEvents.
     */
    private final Relay<Tuple<Uri, Optional<String>>> sendMediaRelay = PublishRelay.create();
    private final Relay<Uri> sendFileRelay = PublishRelay.create();
    private final Relay<LatLng> sendLocationRelay = PublishRelay.create();
    private ChatAttachDialog chatAttachDialog;

    /**
     * Present only while the selection action mode started by showSelectionToolbar is running.
     * showNormalToolbar finishes it and resets this to empty.
     */
    Optional<SelectedMessagesActionModeData> actionModeDataOptional = Optional.empty();
    private MainNavigator mainNavigator;
    /**
     * Cached by instantiatePresenter and later passed to the attach dialog.
     */
    private Peers.PeerType peerType;
    /**
     * Camera output target set through setTempMediaUri. It is read once and cleared on a
     * successful picture or video result.
     */
    private Uri tempMediaUri;

    public ChatFragment() {
        super(R.layout.fragment_chat);
    }

    /**
     * Chooses the presenter from the peer type and remembers the type in peerType. Only USER,
     * CHANNEL and GROUP peers are accepted; any other type throws.
     */
    @Override
    protected ChatPresenter instantiatePresenter() {
        final DialogWrapper dialogWrapper = getDialogWrapper();
        peerType = dialogWrapper.getPeer().getType();
        switch (peerType) {
            case USER:
                return new UserChatPresenter(dialogWrapper);
            case CHANNEL:
                return new ChannelChatPresenter(dialogWrapper);
            case GROUP:
                return new GroupChatPresenter(dialogWrapper);
            default:
                throw new IllegalArgumentException("Unknown peer " + dialogWrapper.getPeer());
        }
    }

    /**
     * Requires arguments set through create or createArguments. It returns the wrapper stored
     * there under KEY_DIALOG_WRAPPER.
     */
    private DialogWrapper getDialogWrapper() {
        return ((DialogWrapper) getArguments().getSerializable(KEY_DIALOG_WRAPPER));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Runs before any view exists, so the adapter built here is ready when the message list is
        // set up. setHasOptionsMenu is what makes the menu callbacks below run.
        super.onCreate(savedInstanceState);
        mainNavigator = new MainNavigator(globalNavigator);
        chatAdapter = new ChatAdapter(activity);
        myMessageActionEvents = new MessageActionEventsImpl(chatAdapter, rxRelays);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final DialogWrapper dialogWrapper = getDialogWrapper();
        // Only user chats get a menu. For channels and groups onPrepareOptionsMenu finds no call
        // item.
        if (dialogWrapper.getPeer().getType() == Peers.PeerType.USER) {
            inflater.inflate(R.menu.menu_chat_user, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null when the user menu was not inflated, and the Optional then does
        // nothing. Each time the menu is prepared, the item's visibility follows the toolbar
        // holder's hide-call flag.
        Optional.ofNullable(menu.findItem(R.id.menu_chat_call))
                .executeIfPresent(item -> item.setVisible(!toolbarHolder.isHideCallButton()));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The call item is passed into rxRelays under its own id for the presenter and reported as
        // handled. Other items go to the superclass.
        if (item.getItemId() == R.id.menu_chat_call) {
            rxRelays.acceptClick(item.getItemId());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void bindViewsOnViewCreated(View layout, Bundle savedInstanceState) {
        // Order matters here. rootHolder must exist before the list and mention setup, which read
        // its views. The send panel must exist before the audio widget, which takes its mic icon.
        super.bindViewsOnViewCreated(layout, savedInstanceState);
        translateSettingsViewHolder = new TranslateSettingsViewHolder(layout);
        sendMessagePanelViewHolder = new SendMessageMessagePanelViewHolder(layout);
        channelActionPanelViewHolder = new ChannelActionPanelViewHolder(layout);
        activeMessagePanelViewHolder = new ActiveMessagePanelViewHolder(layout);
        rootHolder = new FragmentViewHolder(layout);
        initMessagesRecyclerView();
        initMentionsComponent();
        initRecodAudioWidget(layout);
        toolbarHolder = new ChatToolbarHolder(mainSubscription,
                rxRelays, (BaseActivity) getActivity());

        // Built after the holders. toggleEmojiKeyboard later attaches it to the message field.
        emojiKeyboard = new EmojiKeyboard(getActivity(), smileProcessor);

    }

    /**
     * Sizes the mention list's top padding using the adapter's item count (-1). This happens now
     * and again on every global layout of the activity content view, because the first call does
     * nothing until the message list has a height.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initMentionsComponent() {
        // The component gets the padding method as a callback, so it can pass an explicit row
        // count when its list changes.
        mentionListViewComponent = new MentionListViewComponent(rootHolder.rvMentions,
                rootHolder::setMentionsTopPadding);
        //noinspection ConstantConditions
        View contentContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootHolder.setMentionsTopPadding(-1);

        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            rootHolder.setMentionsTopPadding(-1);
        });

        // Touches on the mention list are handled by a listener that has access to the whole root
        // holder.
        rootHolder.rvMentions.setOnTouchListener(new MentionListTouchListener(rootHolder));
    }

    private void initMessagesRecyclerView() {
        rootHolder.rvMessages.setAdapter(chatAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged (for example a highlight refresh) redraws
        // the row in place instead of cross-fading.
        animator.setSupportsChangeAnimations(false);
        rootHolder.rvMessages.setItemAnimator(animator);
        configureRecyclerPool();
        // reverseLayout true puts position 0 at the bottom, so scrolling up moves toward higher
        // positions.
        recyclerViewlayoutManager = new CenterLayoutManager(getContext(),
                RecyclerView.VERTICAL, true);
        rootHolder.rvMessages.setLayoutManager(recyclerViewlayoutManager);

        // Only signals that more should be loaded. The page and count arguments are ignored, and
        // the presenter decides what to fetch.
        rootHolder.rvMessages.addOnScrollListener(new EndlessRecyclerViewScrollListener(recyclerViewlayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                scrolledToTopRelay.accept(new Object());
            }
        });

        // The visible-message list is sent only when scrolling reaches IDLE, not during a fling.
        // The first visible message is sent on every state change, IDLE included.
        rootHolder.rvMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    emitCompletelyVisibleItems(recyclerViewlayoutManager);
                }
                emitFirstVisibleItem(recyclerViewlayoutManager);
            }
        });

        rootHolder.rvMessages.addOnScrollListener(new FabVisibilityScrollListener(rootHolder));

        // Row swipes are handled by a callback that shares the adapter and rxRelays with this
        // fragment.
        new CustomItemTouchHelper(activity, new SwipeMessageToReplyCallback(this,
                chatAdapter, rxRelays)).attachToRecyclerView(rootHolder.rvMessages);

        // Fires after every layout pass of the list, so content changes that happen without
        // scrolling also refresh both relays.
        rootHolder.rvMessages.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            emitFirstVisibleItem(recyclerViewlayoutManager);
            emitCompletelyVisibleItems(recyclerViewlayoutManager);
        });
    }

    /**
     * Allows up to 30 spare views per text row type, more than the pool's default of 5. Fast
     * scrolling over text messages then reuses views more often instead of inflating new ones.
     */
    private void configureRecyclerPool() {
        final RecyclerView.RecycledViewPool viewPool = rootHolder.rvMessages.getRecycledViewPool();
        viewPool.setMaxRecycledViews(chatAdapter.getIncomingTextItemViewType(), 30);
        viewPool.setMaxRecycledViews(chatAdapter.getOutgoingTextItemViewType(), 30);
    }

    /**
     * Returns the message in the first visible row. In the reversed layout that is the lowest row
     * on screen. It returns null when nothing is laid out, when the position is no longer inside
     * the adapter's count, or when that row is not a message item.
     */
    private Message findFirstVisible(LinearLayoutManager linearLayoutManager) {
        int firstVisibleItemPos = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPos != NO_POSITION && firstVisibleItemPos < chatAdapter.getItemCount()) {
            final ChatItem item = chatAdapter.getItem(firstVisibleItemPos);
            if (item instanceof ChatItem.AbstractMessageItem) {
                return ((ChatItem.AbstractMessageItem) item).message;
            }
        }
        return null;
    }

    private void emitFirstVisibleItem(LinearLayoutManager linearLayoutManager) {
        Message item = findFirstVisible(linearLayoutManager);
        if (item != null) {
            firstVisibleItemRelay.accept(item);
        }
    }

    /**
     * Collects rows from the first to the last visible position, clamped to 0 and itemCount-1, and
     * keeps only message items. For example, first=2 and last=7 with 5 items gives positions 2 to
     * 4. An empty list is still emitted if that range holds no message item.
     */
    private void emitCompletelyVisibleItems(LinearLayoutManager linearLayoutManager) {
        final int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        final int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
        // Stops only when both ends are NO_POSITION. A single NO_POSITION is absorbed by the
        // clamped loop bounds.
        if (firstVisible == NO_POSITION && lastVisible == NO_POSITION) {
            return;
        }
        List<ChatItem> chatItems = new ArrayList<>();
        for (int i = Math.max(0, firstVisible); i <= Math.min(chatAdapter.getItemCount() - 1, lastVisible); i++) {
            chatItems.add(chatAdapter.getItem(i));
        }
        final List<Message> messages = Stream.of(chatItems)
                .filter(it -> it instanceof ChatItem.AbstractMessageItem)
                .map(it -> ((ChatItem.AbstractMessageItem) it).message)
                .collect(Collectors.toList());

        completelyVisibleItemsRelay.accept(messages);
    }

    /**
     * Casts the host to ChatActivity, so this fragment must live in one. Swipe-back is turned off
     * when recording starts and on again when recording completes or is cancelled.
     */
    private void initRecodAudioWidget(View layout) {
        ChatActivity chatActivity = (ChatActivity) activity;
        recordAudioWidget = new RecordAudioWidget(layout, activity,
                sendMessagePanelViewHolder.ivChatMic,
                attachDettachSubscription);

        final YzerSwipeBackLayout swipeBackLayout = chatActivity.getSwipeBackLayout();

        // The subscription is added to mainSubscription and switches to the main thread before
        // calling setEnabled, because it changes a view.
        mainSubscription.add(Observable.merge(
                recordAudioWidget.onStartRecordingAudioEvents().map(b -> false),
                recordAudioWidget.onCompleteRecordingAudioEvents().map(b -> true),
                recordAudioWidget.onCancelRecordingAudioEvents().map(b -> true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(swipeBackLayout::setEnabled)
        );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(null);
    }

    @Override
    public void refreshItems() {
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's items, passing differentiate straight through. Before views are bound
     * the layout manager is null and only the adapter is updated. The visible-item relays fire on
     * the next animation frame, after the new items have been laid out.
     */
    @Override
    public void showAllItems(@NonNull List<ChatItem> items, boolean differentiate,
                             @Nullable Integer messageToScroll) {
        chatAdapter.setItems(items, differentiate);
        if (recyclerViewlayoutManager != null) {
            // A non-negative target is given to the layout manager as a start position and then
            // jumped to with the screen offset. Otherwise the list snaps to position 0 only if it
            // already showed position 0 or nothing, so a reader scrolled up keeps their place.
            if (messageToScroll != null && messageToScroll >= 0) {
                recyclerViewlayoutManager.setTargetStartPos(messageToScroll, getMessageScrollOffset());
                scrollMessageListToPositionWithOffset(messageToScroll);
            } else {
                final int firstCompletelyVisibleItemPosition = recyclerViewlayoutManager
                        .findFirstVisibleItemPosition();
                if (firstCompletelyVisibleItemPosition == 0 ||
                        firstCompletelyVisibleItemPosition == NO_POSITION) {
                    recyclerViewlayoutManager.scrollToPosition(0);
                }
            }
            rootHolder.rvMessages.postOnAnimation(() -> {
                emitFirstVisibleItem(recyclerViewlayoutManager);
                emitCompletelyVisibleItems(recyclerViewlayoutManager);
            });
        }
    }

    private void scrollMessageListToPositionWithOffset(Integer messageToScroll) {
        recyclerViewlayoutManager.scrollToPositionWithOffset(messageToScroll, getMessageScrollOffset());
    }

    /**
     * Three fifths of the screen height in pixels, using integer division. For example, a height
     * of 2000 gives 1200 and a height of 1001 gives 600.
     */
    private int getMessageScrollOffset() {
        return Screen.getHeight() * 3 / 5;
    }

    /**
     * Logs the item count, then for each text message item its identity hash, its index, its
     * markdown source and its translation. The index counts every item, not only text ones, so a
     * text message at position 3 logs #3.
     */
    private void logShowAllItems(@NonNull List<ChatItem> items) {
        Timber.d("++++++++++Show %d items", items.size());
        int i = 0;
        for (ChatItem item : items) {
            if (item instanceof ChatItem.MessageItem) {
                final ChatItem.MessageItem messageItem = (ChatItem.MessageItem) item;
                if (messageItem.message.getActualType() == MessageType.TEXT) {
                    final Message message = messageItem.message;
                    TextMessageContent textMessageContent = (TextMessageContent) message.getActualContent();
                    Timber.d("Text item %d #%d is %s, Translation is %s",
                            System.identityHashCode(message), i,
                            textMessageContent.getProtoMessage().getMarkdown(),
                            message.getTranslation()
                    );
                }
            }
            i++;
        }
        Timber.d("----------");
    }

    @Override
    public Observable<Object> scrolledToTopEvents() {
        // The relay itself is returned, so a subscriber sees only load-more signals fired after it
        // subscribes.
        return scrolledToTopRelay;
    }

    @Override
    public Observable<List<Message>> completelyVisibleItemsObservable() {
        return completelyVisibleItemsRelay;
    }

    @Override
    public Observable<Message> firstVisibleItemObservable() {
        // The current first visible message is read when this method is called, not at
        // subscription. It is followed by every later relay emission. The layout manager must
        // already exist.
        return RxDao.observaleNullable(findFirstVisible(recyclerViewlayoutManager))
                .mergeWith(firstVisibleItemRelay);
    }

    @Override
    public void setChatBackground(@DrawableRes int background) {
        rootHolder.ivBackground.setImageResource(background);
    }

    @Override
    public void showScrollToMentionButton(boolean show) {
        // The mention button appears only while the scroll-to-bottom button is visible. A show of
        // true while that button is hidden still hides it.
        if (show && rootHolder.fabScrollToBottom.getVisibility() == View.VISIBLE) {
            rootHolder.fabScrollToMention.show();
        } else {
            rootHolder.fabScrollToMention.hide();
        }
    }

    @Override
    public MessageActionEvents messageActionEvents() {
        return myMessageActionEvents;
    }

    @Override
    public TranslateSettingsView getTranslateSettingsView() {
        return translateSettingsViewHolder;
    }

    @Override
    public SendMessagePanelView getSendPanelView() {
        return sendMessagePanelViewHolder;
    }

    @Override
    public ChannelActionPanelView getChannelActionPanelView() {
        return channelActionPanelViewHolder;
    }

    @Override
    public ToolbarView getToolbarView() {
        return toolbarHolder;
    }

    /**
     * Builds and shows a new dialog on each call. The latest one is kept in chatAttachDialog so
     * onActivityResult can dismiss it or hand back a gallery selection.
     */
    @Override
    public void toggleAttachKeyboard() {
        chatAttachDialog = new ChatAttachDialog(dataManager,
                mainSubscription,
                getActivity(),
                new ChatShareDialogActionListener(this,
                        mainNavigator,
                        getDialogWrapper().getPeer(),
                        sendMediaRelay),
                () -> {

                }, peerType);
        chatAttachDialog.show();
    }

    @Override
    public void showMessageActions(ChatItem.MessageItem item, boolean isMine) {
        // Options that are not allowed are passed as null. Edit needs an own, editable message.
        // Delete is offered everywhere except on other people's messages in a channel. For
        // example, someone else's copyable channel post gets copy, but never edit or delete.
        final boolean isChannel = getDialogWrapper().getPeer().getType() == Peers.PeerType.CHANNEL;
        DialogFactory.buildOptionsDialog(
                getActivity(),
                R.string.chat_screen_message_action_title,
                isMine && item.isEditable() ?
                        createOption(R.string.chat_screen_message_action_edit, item) : null,
                item.isCopyable() ? createOption(R.string.chat_screen_message_action_copy, item) : null,
                item.isForwardable() ? createOption(R.string.chat_screen_message_action_forward, item) : null,
                item.isReplyable() ? createOption(R.string.chat_screen_message_action_reply, item) : null,
                isChannel && !isMine ? null
                        : createOption(R.string.chat_screen_message_action_delete, item),
                item.isCall() ? createOption(R.string.chat_screen_message_action_call_again, item) : null
        ).create().show();
    }

    @Override
    public RecordAudioView getRecordAudioView() {
        return recordAudioWidget;
    }

    /**
     * A click posts the string resource id and the item to rxRelays, so the presenter tells
     * actions apart by titleRes.
     */
    @NonNull
    private DialogFactory.DialogOption createOption(int titleRes, ChatItem.MessageItem item) {
        return new DialogFactory.DialogOption(getString(titleRes),
                () -> rxRelays.acceptClick(titleRes, item));
    }

    @Override
    public void toggleEmojiKeyboard() {
        // The keyboard is attached to the message field each time it is toggled.
        emojiKeyboard.toggle(sendMessagePanelViewHolder.etChatMessage);
    }

    @Override
    public void openGroupProfileScreen(GroupPeer peer) {
        mainNavigator.openGroupProfile(peer);
    }

    @Override
    public void openChannelProfileScreen(ChannelPeer peer) {
        mainNavigator.openChannelProfile(peer);
    }

    @Override
    public void openUserProfileScreen(UserPeer peer) {
        mainNavigator.openUserProfile(peer);
    }

    /**
     * Each message becomes a pair of its peer and its reference, in the original order.
     */
    @Override
    public void openForwardScreen(Peer currentPeer, List<Message> messages) {
        mainNavigator.openInternalForwardScreen(currentPeer, Stream.of(messages)
                .map(msg -> new Tuple<>(msg.getPeer(), msg.getReference()))
                .toList());
    }

    /**
     * Requires a valid adapter position. A non-animated jump to 0 scrolls plainly so the bottom
     * row sits flush. Any other position uses the three-fifths screen offset from
     * getMessageScrollOffset.
     */
    @Override
    public void scrollMessageListTo(int position, boolean showHighlight,
                                    boolean animate) {
        if (showHighlight) {
            final ChatItem item = chatAdapter.getItem(position);
            // The tag survives until the scroll finishes. The row is refreshed only if the tag is
            // still set then and the position still fits the adapter, so a cleared tag or a shrunk
            // list skips the refresh.
            item.setTag("TAG_HIGHLIGHT_ON_DISPLAY", true);
            recyclerViewlayoutManager.setOneTimeOnScrollFinishedAction(() -> {
                // The identity check against Boolean.TRUE holds because an autoboxed true is
                // always the cached Boolean.TRUE instance.
                if (item.getTag("TAG_HIGHLIGHT_ON_DISPLAY") == Boolean.TRUE &&
                        position < chatAdapter.getItemCount()) {
                    chatAdapter.notifyItemChanged(position);
                }
            });
        }
        if (animate) {
            rootHolder.rvMessages.smoothScrollToPosition(position);
        } else {
            if (position == 0) {
                recyclerViewlayoutManager.scrollToPosition(position);
            } else {
                scrollMessageListToPositionWithOffset(position);
            }
        }
    }

    /**
     * Does nothing without an attached activity. The first call starts an action mode and stores
     * it. If startSupportActionMode returns null nothing is stored, and the next call tries again.
     */
    @Override
    public void showSelectionToolbar(int selected, boolean hasReplyableMessages,
                                     boolean hasTextMessages) {
        if (activity != null) {
            if (actionModeDataOptional.isPresent()) {
                final SelectedMessagesActionModeData actionModeData = actionModeDataOptional.get();
                // Later calls reuse the running mode. They update the reply and copy flags and set
                // the selected count as the title. invalidate makes the mode prepare its menu
                // again so the new flags take effect.
                actionModeData.callback.setShowReply(hasReplyableMessages);
                actionModeData.callback.setShowCopy(hasTextMessages);
                actionModeData.activeActionMode.setTitle(selected + "");
                actionModeData.activeActionMode.invalidate();
            } else {
                final SelectedMessagesActionModeCallback callback =
                        new SelectedMessagesActionModeCallback(this,
                                rxRelays,
                                hasReplyableMessages, hasTextMessages);
                final ActionMode activeActionMode = activity.startSupportActionMode(callback);
                if (activeActionMode != null) {
                    activeActionMode.setTitle(selected + "");
                    actionModeDataOptional = Optional.of(
                            new SelectedMessagesActionModeData(activeActionMode, callback));
                }
            }
        }
    }

    @Override
    public Observable<Object> selectionToolbarCloseClicks() {
        // Listens on rxRelays under the action-mode menu's resource id.
        return rxRelays.clicks(R.menu.menu_chat_action_mode);
    }

    @Override
    public void showNormalToolbar() {
        // With no active mode this just resets an already empty Optional.
        actionModeDataOptional.ifPresent(actionModeData -> actionModeData.activeActionMode.finish());
        actionModeDataOptional = Optional.empty();
    }

    @Override
    public Observable<Object> scrollToBottomClicks() {
        return rootHolder.scrollToBottomClicks();
    }

    @Override
    public Observable<Object> scrollToMentionClicks() {
        return rootHolder.scrollToMentionClicks();
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        rootHolder.fabScrollToBottom.setCount(unreadCount);
    }

    @Override
    public void closeChat() {
        globalNavigator.finishCurrent();
    }

    @Override
    public void openCall(Call.Ref call) {
        CallActivity.openCallWithBackStack(getActivity(), call);
    }

    @Override
    public MentionListView getMentionListView() {
        return mentionListViewComponent;
    }

    /**
     * Keeps the running mode and its callback together, so later selection updates can change the
     * flags and the title.
     */
    private class SelectedMessagesActionModeData {
        public final ActionMode activeActionMode;
        public final SelectedMessagesActionModeCallback callback;

        private SelectedMessagesActionModeData(ActionMode activeActionMode,
                                               SelectedMessagesActionModeCallback callback) {
            this.activeActionMode = activeActionMode;
            this.callback = callback;
        }
    }

    /**
     * Binds against whatever view it is given. The send panel passes the container itself, which
     * still works because findViewById also matches the view it is called on.
     */
    class ActiveMessagePanelViewHolder {
        @BindView(R.id.iv_chat_send_active_message_close) ImageView ivCloseButton;
        @BindView(R.id.tv_chat_send_active_message_text) TextView tvText;
        @BindView(R.id.tv_chat_send_active_message_user_name) TextView tvUser;
        @BindView(R.id.reply_image) public SimpleDraweeView replyImage;
        @BindView(R.id.v_chat_send_active_message_container) View vRoot;

        public ActiveMessagePanelViewHolder(View layout) {
            ButterKnife.bind(this, layout);
        }

        public void show() {
            vRoot.setVisibility(View.VISIBLE);
        }

        public void hide() {
            vRoot.setVisibility(View.GONE);
        }

        public void setText(StringResource resource) {
            // The StringResource applies itself to the text view.
            resource.setFor(tvText);
        }

        public void setUser(CharSequence userName) {
            tvUser.setText(userName);
        }

        public Observable<Object> closeClicks() {
            return RxView.clicks(ivCloseButton);
        }
    }



    /**
     * The whole panel root is the click target, not just the label.
     */
    class ChannelActionPanelViewHolder implements ChatView.ChannelActionPanelView {
        @BindView(R.id.v_chat_channel_action) View vRoot;
        @BindView(R.id.tv_chat_channel_action) TextView tvAction;

        ChannelActionPanelViewHolder(View layout) {
            ButterKnife.bind(this, layout);
        }

        @Override
        public void show() {
            vRoot.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            vRoot.setVisibility(View.GONE);
        }

        @Override
        public void setActionText(@StringRes int text) {
            tvAction.setText(text);
        }

        @Override
        public Observable<Object> clicks() {
            // Emits on each tap of the panel root.
            return RxView.clicks(vRoot);
        }
    }

    class SendMessageMessagePanelViewHolder implements SendMessagePanelView {
        @BindView(R.id.rv_chat_attachments) RecyclerView rvChatAttachments;
        @BindView(R.id.v_chat_send_message) View vRoot;
        @BindView(R.id.v_attachments_panel) LinearLayout vAttachmentsPanel;
        final ActiveMessagePanelViewHolder activeMessagePanelViewHolder;
        @BindView(R.id.et_chat_message) public
        EditText etChatMessage;
        @BindView(R.id.iv_chat_attach) ImageView ivChatAttach;
        @BindView(R.id.iv_emoji) ImageView ibEmoji;
        @BindView(R.id.iv_chat_send) ImageView ivChatSend;
        @BindView(R.id.iv_chat_mic) ImageView ivChatMic;
        @BindView(R.id.v_send_panel_root) LinearLayout vSendPanelRoot;

        SendMessageMessagePanelViewHolder(View layout) {
            // Uses the fragment layout for its own fields but a separate holder scoped to the
            // active-message container. All active-message calls below go through that holder.
            ButterKnife.bind(this, layout);

            activeMessagePanelViewHolder =
                    new ActiveMessagePanelViewHolder(layout.findViewById(R.id
                            .v_chat_send_active_message_container));

        }


        @Override
        public void setActiveMessagePicture(Uri uri) {
            activeMessagePanelViewHolder.replyImage.setImageURI(uri);
            activeMessagePanelViewHolder.replyImage.setVisibility(View.VISIBLE);
        }

        /**
         * Video uses the same image view as pictures, and the URI is handed to it the same way.
         */
        @Override
        public void setActiveMessageVideo(Uri uri) {
            activeMessagePanelViewHolder.replyImage.setImageURI(uri);
            activeMessagePanelViewHolder.replyImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideActiveMessagePreview() {
            activeMessagePanelViewHolder.replyImage.setVisibility(View.GONE);
        }

        @Override
        public Observable<CharSequence> textChanges() {
            // skipInitialValue leaves out the text present at subscription, so subscribers hear
            // only edits.
            return RxTextView.textChanges(etChatMessage).skipInitialValue();
        }

        @Override
        public int getCursorPosition() {
            return etChatMessage.getSelectionStart();
        }

        @Override
        public void setMessageText(CharSequence text) {
            // Clearing first means the given text replaces the draft instead of extending it.
            etChatMessage.setText("");
            etChatMessage.append(text);
        }

        @Override
        public Observable<Object> sendButtonClicks() {
            return RxView.clicks(ivChatSend);
        }

        @Override
        public Observable<Object> attachButtonClicks() {
            return RxView.clicks(ivChatAttach);
        }

        @Override
        public Observable<Object> emojiButtonClicks() {
            return RxView.clicks(ibEmoji);
        }

        @Override
        public Observable<Uri> sendFileEvents() {
            // Returns the fragment-level relay, which onActivityResult feeds from the file picker
            // result.
            return sendFileRelay;
        }

        @Override
        public void showSendButton() {
            // One icon zooms in while the other zooms out. The mic icon is also the audio widget's
            // touch target.
            YzerAnimationUtil.zoomInView(ivChatSend);
            YzerAnimationUtil.zoomOutView(ivChatMic);
        }

        @Override
        public void showMicButton() {
            YzerAnimationUtil.zoomInView(ivChatMic);
            YzerAnimationUtil.zoomOutView(ivChatSend);
        }

        @Override
        public void showActiveMessage(CharSequence user, StringResource text) {
            activeMessagePanelViewHolder.show();
            activeMessagePanelViewHolder.setText(text);
            activeMessagePanelViewHolder.setUser(user);
        }

        @Override
        public void hideActiveMessage() {
            activeMessagePanelViewHolder.hide();
        }


        @Override
        public void showKeyboard() {
            new KeyboardHelper(getActivity()).setImeVisibility(etChatMessage, true);
            etChatMessage.requestFocus();
        }

        @Override
        public void startEditingText() {
            // Shows the keyboard and then moves the cursor past the existing text, so editing
            // continues at the end.
            showKeyboard();
            etChatMessage.setSelection(etChatMessage.getText().length());
        }

        @Override
        public Observable<Object> closeActiveMessageClicks() {
            return activeMessagePanelViewHolder.closeClicks();
        }

        @Override
        public Observable<Tuple<Uri, Optional<String>>> sendMediaEvents() {
            // The fragment-level relay fed by onActivityResult and by the share dialog listener.
            return sendMediaRelay;
        }

        @Override
        public Observable<LatLng> sendLocationEvents() {
            return sendLocationRelay;
        }

        @Override
        public void show() {
            vRoot.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            vRoot.setVisibility(View.GONE);
        }
    }

    /**
     * enabledItem's root and vRoot get empty click listeners. That makes them clickable, so taps
     * on the panel are consumed there and do not reach views behind it.
     */
    class TranslateSettingsViewHolder implements TranslateSettingsView {
        @BindView(R.id.v_chat_translate_settings) View vRoot;
        @BindView(R.id.btn_translate_settings_save) Button btnSave;
        ProfileItemHolder enabledItem;
        ProfileItemHolder languageItem;
        /**
         * Fed by onActivityResult when the language picker returns a valid id.
         */
        PublishRelay<Langs.Language> languageRelay = PublishRelay.create();

        public TranslateSettingsViewHolder(View layout) {
            ButterKnife.bind(this, layout);
            enabledItem = ProfileItemHolder.createTranslateAutomaticallyHolder(vRoot, R.id.v_enable_translate_container);
            enabledItem.rootPanel.setOnClickListener(v -> {
            });
            languageItem = ProfileItemHolder.createLanguageHolder(vRoot, R.id.v_translate_lang_container);
            vRoot.setOnClickListener(v -> {
            });
        }

        @Override
        public void show() {
            vRoot.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            vRoot.setVisibility(View.GONE);
        }

        @Override
        public void showEnabled(boolean enabled) {
            // Only writes when the switch differs from the requested state.
            if (enabledItem.swEnabled.isChecked() != enabled) {
                enabledItem.swEnabled.setChecked(enabled);
            }
        }

        @Override
        public void showLanguage(Langs.Language language) {
            languageItem.setValueText(FormatUtil.getLanguageTitle(language));
        }

        @Override
        public Observable<Boolean> enabledChanges() {
            // checkedChanges emits the current state on subscription and then every toggle,
            // including those made by showEnabled.
            return RxCompoundButton.checkedChanges(enabledItem.swEnabled);
        }

        @Override
        public Observable<Langs.Language> languageChanges() {
            return languageRelay;
        }

        @Override
        public Observable<Object> languageClicks() {
            return RxView.clicks(languageItem.rootPanel);
        }

        @Override
        public void showLanguagePicker(Langs.Language language) {
            // Opens the picker with REQUEST_CODE_SELECT_LANGUAGE, the code that onActivityResult
            // turns into a languageRelay emission.
            new MainNavigator(globalNavigator).openLanguagePicker(REQUEST_CODE_SELECT_LANGUAGE, language);
        }

        @Override
        public Observable<Object> saveClicks() {
            return RxView.clicks(btnSave);
        }

    }

    public class FragmentViewHolder {
        @BindView(R.id.rv_chat_message_list) public
        RecyclerView rvMessages;
        @BindView(R.id.rv_chat_mention_list) public
        RecyclerView rvMentions;
        @BindView(R.id.iv_chat_background) public ImageView ivBackground;
        @BindView(R.id.fab_chat_to_bottom) public FloatingActionButtonWithCounter fabScrollToBottom;
        @BindView(R.id.fab_chat_mention) public FloatingActionButtonWithCounter fabScrollToMention;
        /**
         * The whole fragment layout this holder was bound from.
         */
        public View root;

        public FragmentViewHolder(View layout) {
            root = layout;
            ButterKnife.bind(this, layout);
        }

        /**
         * Keeps the mention rows at the bottom of the message area by padding the top with the
         * list height minus the rows shown. A value of -1 means use the adapter count. Rows are
         * capped at 3, each 48dp. For example, height 1000px at 96px rows with 5 requested gives 3
         * rows and padding 712, then 664 so half a row peeks. With -1 that half-row step never
         * applies.
         */
        private void setMentionsTopPadding(int requestedRowCount) {
            if (rootHolder.rvMessages.getHeight() == 0) {
                // not laid out yet
                return;
            }
            final int maxRows = 3;
            int rowCount = Math.min(maxRows, requestedRowCount == -1 ?
                    rootHolder.rvMentions.getAdapter().getItemCount() :
                    requestedRowCount);
            int rowHeight = Screen.dp(48);
            int topPadding = rootHolder.rvMessages.getHeight() - rowCount * rowHeight;
            if (requestedRowCount > maxRows) {
                // half a row more when the list is longer than maxRows
                topPadding -= rowHeight / 2;
            }
            rootHolder.rvMentions.setPadding(0, topPadding, 0, 0);
        }

        public Observable<Object> scrollToBottomClicks() {
            return RxView.clicks(fabScrollToBottom);
        }

        public Observable<Object> scrollToMentionClicks() {
            return RxView.clicks(fabScrollToMention);
        }
    }

    /**
     * Attaches the arguments that getDialogWrapper and instantiatePresenter need, so the fragment
     * should be built this way.
     */
    public static ChatFragment create(DialogWrapper dialogWrapper) {
        final ChatFragment fragment = new ChatFragment();
        fragment.setArguments(createArguments(dialogWrapper));
        return fragment;
    }

    /**
     * Stores the wrapper as a Serializable under the key getDialogWrapper reads.
     */
    public static Bundle createArguments(DialogWrapper dialogWrapper) {
        final Bundle args = new Bundle();
        args.putSerializable(KEY_DIALOG_WRAPPER, dialogWrapper);
        return args;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery screen returns its selection even when not confirmed. On RESULT_OK the
        // attach dialog is dismissed and each item is sent in list order as a file URI with its
        // optional caption. Otherwise the selection is passed back to the dialog's presenter.
        if (requestCode == REQUEST_CODE_SEND_GALLERY_ITEMS && data != null) {
            final ArrayList<ChatAttachDialogView.GalleryItem> selectedMedia = data
                    .getParcelableArrayListExtra("KEY_SELECTED_GALLERY_ITEMS");
            if (resultCode == Activity.RESULT_OK) {

                if (chatAttachDialog != null) {
                    chatAttachDialog.dismiss();
                }

                for (final ChatAttachDialogView.GalleryItem galleryItem : selectedMedia) {
                    sendMediaRelay.accept(Tuple.of(Uri.fromFile(new File(galleryItem.getPath())),
                            Optional.ofNullable(galleryItem.getText())));
                }
            } else {
                if (chatAttachDialog != null) {
                    chatAttachDialog.getPresenter().updateSelectedItems(selectedMedia);
                }
            }
        }
        // Also runs after the gallery block. REQUEST_CODE_SEND_GALLERY_ITEMS has no case below, so
        // the switch does nothing for it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY:
                case REQUEST_CODE_TAKE_PICTURE:
                case REQUEST_CODE_RECORD_VIDEO:
                    final Uri mediaUri;
                    // Camera results use the URI stored before launch and clear it, so each stored
                    // URI is used once. Gallery picks carry their URI in the returned intent.
                    if (requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_RECORD_VIDEO) {
                        mediaUri = tempMediaUri;
                        tempMediaUri = null;
                    } else {
                        mediaUri = data.getData();
                    }
                    final boolean isVideo = requestCode == REQUEST_CODE_RECORD_VIDEO;
                    final AndroidGallerySubmodule.GalleryItemType galleryItemType = isVideo ?
                            AndroidGallerySubmodule.GalleryItemType.VIDEO :
                            AndroidGallerySubmodule.GalleryItemType.IMAGE;
                    // Every picked or captured item goes through the send-captured-media screen
                    // first. Its result comes back as REQUEST_CODE_SEND_CAPTURED_MEDIA and is sent
                    // from there.
                    startActivityForResult(IntentUtil.getSendCapturedMediaIntent(getActivity(),
                            getDialogWrapper().getPeer(),
                            mediaUri,
                            galleryItemType),
                            REQUEST_CODE_SEND_CAPTURED_MEDIA);
                    break;

                case REQUEST_CODE_SEND_FILE:
                    // A file result without a data URI is dropped without emitting.
                    final Uri fileUri = data.getData();
                    if (fileUri != null) {
                        sendFileRelay.accept(fileUri);
                    }
                    break;
                case REQUEST_LOCATION:
                    LatLng latLng = data.getParcelableExtra("KEY_LAT_LNG");
                    sendLocationRelay.accept(latLng);
                    break;
                case REQUEST_CODE_SELECT_LANGUAGE:
                    // A value of -1 marks a missing extra. It shows a generic error instead of
                    // emitting a language.
                    int langId = data.getIntExtra("KEY_LANGUAGE_ID", -1);
                    if (langId != -1) {
                        translateSettingsViewHolder.languageRelay.accept(Langs.Language.forNumber(langId));
                    } else {
                        showGenericError(R.string.common_error);
                    }
                    break;
                case REQUEST_CODE_SEND_CAPTURED_MEDIA:
                    // Sends the media URI and optional caption returned by the send-captured-media
                    // screen.
                    sendMediaRelay.accept(Tuple.of(data.getParcelableExtra("KEY_MEDIA_URI"),
                            Optional.ofNullable(data.getStringExtra("KEY_MEDIA_TEXT"))));
                    break;
            }
        }
    }

    /**
     * Must be called before starting capture under REQUEST_CODE_TAKE_PICTURE or
     * REQUEST_CODE_RECORD_VIDEO, because their result handling reads only this field.
     */
    public void setTempMediaUri(Uri tempMediaUri) {
        this.tempMediaUri = tempMediaUri;
    }
}
