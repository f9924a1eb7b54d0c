/*
 * Contract between the chat presenter and the chat screen: void methods render the message list,
 * toolbars, background and navigation, and Observables report user input. Panels are reached
 * through getters, and each nested interface groups one panel's render methods with its event
 * streams. The presenter pushes state through the void methods and subscribes to the Observables.
 */
package im.yzer.chat.ui.chat;

import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.annimon.stream.Optional;
import com.google.android.gms.maps.model.LatLng;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.dialog.typing.DialogTypingState;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;

import java.util.List;

public interface ChatView extends CommonView {

	void setUnreadCount(int unreadCount);
	void scrollMessageListTo(int position, boolean isImportant, boolean isAnimated);
	/**
	 * scrollPosition may be null.
	 */
	void showAllItems(List<ChatItem> items, boolean checkEmpty, @Nullable Integer scrollPosition);
	void refreshItems();

	void showMessageActions(ChatItem.MessageItem messageItem, boolean isActive);
	/**
	 * The selection toolbar receives the selected count and whether copy and forward are allowed;
	 * showNormalToolbar switches back.
	 */
	void showSelectionToolbar(int selectionSize, boolean canCopy, boolean canForward);
	void showNormalToolbar();
	void setChatBackground(@DrawableRes int backgroundResource);


	void closeChat();

	void openUserProfileScreen(UserPeer peer);
	void openGroupProfileScreen(GroupPeer peer);
	void openChannelProfileScreen(ChannelPeer peer);
	void openCall(Call.Ref callRef);
	void openForwardScreen(Peer peer, List<Message> messages);
	void toggleEmojiKeyboard();
	void toggleAttachKeyboard();

	/**
	 * Both streams report list visibility: the messages currently fully visible and the first
	 * visible message.
	 */
	Observable<List<Message>> completelyVisibleItemsObservable();
	Observable<Message> firstVisibleItemObservable();

	Observable<Object> scrollToBottomClicks();
	Observable<Object> scrollToMentionClicks();
	Observable<Object> scrolledToTopEvents();
	/**
	 * ChatToolbarSubPresenter.setup subscribes to this to clear the selection and refresh the
	 * items.
	 */
	Observable<Object> selectionToolbarCloseClicks();

	void showScrollToMentionButton(boolean show);

	/**
	 * ChatToolbarSubPresenter calls this both in its constructor and when it builds the connection
	 * subscription.
	 */
	ToolbarView getToolbarView();
	SendMessagePanelView getSendPanelView();
	ChannelActionPanelView getChannelActionPanelView();
	RecordAudioView getRecordAudioView();
	TranslateSettingsView getTranslateSettingsView();
	MessageActionEvents messageActionEvents();

	MentionListView getMentionListView();

	/**
	 * Toolbar contract implemented by ChatToolbarHolder: two click streams plus methods that set
	 * the title, subtitle, avatar, translation label and mute icon.
	 */
	interface ToolbarView {
		Observable<Object> audioCallClicks();
		Observable<Object> profileClicks();

		void showTitle(String title);
		void showTitle(StringResource title);
		/**
		 * True replaces the whole subtitle area with the connecting text; false restores it.
		 */
		void showNoConnectionSubtitle(boolean show);
		void showTranslateSettings(TranslateSettings translateSettings);
		void showSubtitleTyping(DialogTypingState state);
		void showSubtitleChannelSubscriberCount(int subscriberCount);
		void showSubtitleGroupSubscriberCount(int membersCount, int onlineCount);
		void showSubtitleUserPresence(User user);
		void showAvatarPlaceholder(long peerId, String peerName);
		void showAvatar(String peerName, long peerId, Files.Avatar avatar);
		/**
		 * In ChatToolbarHolder this only stores a flag, readable through isHideCallButton.
		 */
		void setHideCallButton(boolean hide);

		/**
		 * True adds the muted-notifications icon beside the title; false clears the title's
		 * compound drawables.
		 */
		void setMuteDrawable(boolean isMute);
	}

	/**
	 * Mention list: shows candidate users, hides, and reports the user picked.
	 */
	interface MentionListView {
		void show(List<User> items);
		void hide();

		Observable<User> itemClicks();
	}

	/**
	 * Message input panel: shows an active message with sender name and optional picture or video
	 * preview, switches between send and mic buttons, and reports text, button and content-sending
	 * events.
	 */
	interface SendMessagePanelView {

		void show();
		void hide();

		void showActiveMessage(CharSequence text, StringResource senderName);
		void setActiveMessagePicture(Uri imageUri);
		void setActiveMessageVideo(Uri videoUri);
		void hideActiveMessage();
		void hideActiveMessagePreview();
		void showSendButton();
		void showMicButton();

		Observable<Object> closeActiveMessageClicks();
		Observable<Object> sendButtonClicks();
		Observable<Object> emojiButtonClicks();
		Observable<Object> attachButtonClicks();
		Observable<CharSequence> textChanges();
		/**
		 * Each media event pairs the media Uri with an optional string.
		 */
		Observable<Tuple<Uri, Optional<String>>> sendMediaEvents();
		Observable<Uri> sendFileEvents();
		Observable<LatLng> sendLocationEvents();

		void setMessageText(CharSequence text);
		int getCursorPosition();
		void startEditingText();

		void showKeyboard();
	}

	/**
	 * Channel action bar: show, hide, set its text from a string resource, and report clicks.
	 */
	interface ChannelActionPanelView {
		void show();
		void hide();

		Observable<Object> clicks();
		void setActionText(@StringRes int stringResource);
	}

	/**
	 * Audio recording: start the timer, cancel, and report start, lock, complete and cancel
	 * events; the streams are typed Observable<?>, so only the emission itself carries meaning.
	 */
	interface RecordAudioView {
		void startTimer();
		void cancelRecording();

		Observable<?> onStartRecordingAudioEvents();
		Observable<?> onLockRecordingAudioEvents();
		Observable<?> onCompleteRecordingAudioEvents();
		Observable<?> onCancelRecordingAudioEvents();
	}

	/**
	 * Translation settings panel: shows the language and enabled state, opens a picker with a
	 * preselected language, and reports toggles, language clicks and picks, and saves.
	 */
	interface TranslateSettingsView {
		void show();
		void hide();

		void showLanguage(Langs.Language language);
		void showEnabled(boolean enabled);

		void showLanguagePicker(Langs.Language preselectedLang);

		Observable<Boolean> enabledChanges();
		Observable<Object> languageClicks();
		Observable<Langs.Language> languageChanges();
		Observable<Object> saveClicks();
	}

	/**
	 * Streams for message actions: single-item streams carry one MessageItem, list streams carry
	 * several, and the *SelectedClicks streams emit Object without items.
	 */
	interface MessageActionEvents {
		Observable<ChatItem.MessageItem> editClicks();

		Observable<List<ChatItem.MessageItem>> forwardClicks();

		Observable<List<ChatItem.MessageItem>> copyClicks();

		Observable<List<ChatItem.MessageItem>> deleteClicks();

		Observable<ChatItem.ChannelMessageItem> shareClicks();

		Observable<ChatItem.MessageItem> replyClicks();

		Observable<ChatItem.MessageItem> messageRepliedToClicks();

		Observable<UserPeer> senderClicks();

		Observable<Object> callClicks();

		Observable<ChatItem.MessageItem> messageClicks();

		Observable<ChatItem.MessageItem> longMessageClicks();

		Observable<Object> forwardSelectedClicks();
		Observable<Object> copySelectedClicks();
		Observable<Object> deleteSelectedClicks();
		Observable<Object> replySelectedClicks();
	}
}
