/*
 * The presenter drives the screen through this contract: streams of title, description, shortname
 * and save events, plus setters for button state, form values, errors, access rights and save
 * completion.
 */
package im.yzer.chat.ui.channel.edit;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.ui.image.ImagePickerView;

import io.reactivex.Observable;

public interface EditChannelView extends CommonView, ImagePickerView {
  void setSaveButtonEnabled(boolean enabled);
  Observable<String> descriptionObservable();
  Observable<String> shortnameObservable();
  Observable<String> titleObservable();
  void setEditChannelViewModel(EditChannelViewModel editChannelViewModel);
  void showShortNameError(int resId);
  Observable<Object> saveChannelObservable();
  void setAccessRights(boolean isAdmin, boolean isOwner);
  void onChannelSaved();
}
