/*
 * Builds one list entry per background type, marking the type stored in UI preferences as
 * selected. When the user taps an entry, it writes that type to preferences and rebuilds the list.
 * Everything starts in onViewCreated, which reads the view's click stream, so the view must be
 * ready by then.
 */
package im.yzer.chat.ui.profile.my.ui;

import android.os.Bundle;

import com.annimon.stream.Stream;

import im.yzer.chat.UiPrefs;
import im.yzer.chat.common.Presenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ChatBackgroundPresenter extends Presenter.Base<ChatBackgroundView> {

	private UiPrefs uiPrefs;

	@Override
	public void onViewCreated(final Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);

		// Must be set before loadBackgroundList, which reads the stored type.
		uiPrefs = new UiPrefs(dataManager.getPrefs());

		loadBackgroundList();

		mainSubscription.add(observeBackgroundClicks(view.backgroundClicks()));
	}

	private Disposable observeBackgroundClicks(final Observable<ChatBackground> clicks) {
		return clicks.subscribe(background -> {
			// Saves the choice first, then rebuilds the list so the selected mark moves to the
			// tapped entry.
			uiPrefs.setChatBackgroundType(background.getType());
			loadBackgroundList();
		});
	}

	private void loadBackgroundList() {
		// Each enum value becomes one entry, and an entry is marked only when it equals the stored
		// type.
		view.showBackgroundList(
				Stream.of(ChatBackgroundType.values())
						.map(type -> new ChatBackground(type, uiPrefs.getChatBackgroundType() == type))
						.toList());
	}

}
