/*
 * Contract for the background picker: the presenter pushes lists into the view and reads taps out
 * as a stream.
 */
package im.yzer.chat.ui.profile.my.ui;

import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

import java.util.List;

public interface ChatBackgroundView extends CommonView {

	void showBackgroundList(List<ChatBackground> backgrounds);

	Observable<ChatBackground> backgroundClicks();

}
