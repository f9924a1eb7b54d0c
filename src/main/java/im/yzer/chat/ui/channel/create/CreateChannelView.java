/*
 * Contract between CreateChannelPresenter and its fragment. The view supplies streams of field
 * edits and save clicks; the presenter sends back the button state, short-name errors and
 * navigation to the invite screen.
 */
package im.yzer.chat.ui.channel.create;

import androidx.annotation.StringRes;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.ui.image.ImagePickerView;

import io.reactivex.Observable;

public interface CreateChannelView extends CommonView, ImagePickerView {

    Observable<Object> saveClicks();

    Observable<String> titleChanges();

    Observable<String> aboutChanges();

    Observable<String> shortNameChanges();

    void setSaveButtonEnabled(boolean enabled);

    void showShortNameError(@StringRes int errorRes);

    void hideShortNameError();

    void navigateToChannelInvite(ChannelPeer channelPeer, String channelTitle);
}
