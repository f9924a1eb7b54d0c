/*
 * Drives the chat toolbar from dialog data, connection state and notification settings. setup
 * shows the title, subscribes to connection monitoring to toggle the connecting subtitle, and
 * wires the selection toolbar's close button to clear the selection and refresh the list.
 * setMuteDrawable loads the peer's notification settings off the main thread and sets the mute
 * icon on it. Every subscription goes into the shared mainSubscription, so the owner ends them all
 * by disposing it.
 */
package im.yzer.chat.ui.chat;

import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

class ChatToolbarSubPresenter {

	final private ChatView.ToolbarView toolbarView;
	private ChatMessagesViewData chatMessagesViewData;
	private final DialogWrapper dialogWrapper;
	private final ChatView chatView;

	NotificationSettingsRepository notificationSettingsRepository;

	private CompositeDisposable mainSubscription;
	private MessageModule messageModule;
	private YzerClientManager yzerClientManager;

	public ChatToolbarSubPresenter(ChatMessagesViewData chatMessagesViewData,
	                               CompositeDisposable mainSubscription,
	                               MessageModule messageModule,
	                               YzerClientManager yzerClientManager,
	                               DialogWrapper dialogWrapper,
	                               ChatView chatView,
	                               NotificationSettingsRepository notificationSettingsRepository) {
		// Takes the toolbar view from chatView once at construction, so chatView must already
		// return it at that point.
		this.toolbarView = chatView.getToolbarView();
		this.chatMessagesViewData = chatMessagesViewData;
		this.dialogWrapper = dialogWrapper;
		this.chatView = chatView;
		this.mainSubscription = mainSubscription;
		this.messageModule = messageModule;
		this.yzerClientManager = yzerClientManager;
		this.notificationSettingsRepository = notificationSettingsRepository;
	}

	public void setup() {
		toolbarView.showTitle(dialogWrapper.getChatTitle());

		mainSubscription.add(createShowConnectionStatusSubscription());

		// The selection is cleared before refreshItems, so the redrawn items no longer show
		// selection state.
		mainSubscription.add(chatView.selectionToolbarCloseClicks().subscribe(any -> {
			chatMessagesViewData.clearSelection();
			chatView.refreshItems();
		}));
	}

	private Disposable createShowConnectionStatusSubscription() {
		final ChatView.ToolbarView toolbarView = chatView.getToolbarView();
		// Results are observed on the main thread because the callback touches views; a true
		// status means connected, so the connecting subtitle is hidden.
		return yzerClientManager.monitorConnection().observeOn(AndroidSchedulers.mainThread())
				.subscribe(status -> toolbarView.showNoConnectionSubtitle(!status));
	}

	void setMuteDrawable() {
		mainSubscription.add(
				notificationSettingsRepository.getOrDefault(dialogWrapper.getPeer())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(notificationSettings -> {
							// A muteExpiresAt above 0 is a timed mute: expiry 1000 with now 900
							// shows the icon, and with now 1100 hides it; 0 or less counts as
							// unlimited and shows it. The check runs once per emission, so an
							// expiry that passes later does not remove the icon.
							if (notificationSettings.isMute()) {
								if (notificationSettings.getMuteExpiresAt() > 0) {
									toolbarView.setMuteDrawable(notificationSettings.getMuteExpiresAt() > TimeProvider.currentTimeMillis());
								} else {
									toolbarView.setMuteDrawable(true);
								}
							} else {
								toolbarView.setMuteDrawable(false);
							}
						}, Timber::e)
		);
	}

}
