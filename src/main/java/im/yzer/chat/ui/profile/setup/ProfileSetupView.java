/*
 * Contract for the profile setup screen: the presenter reads save taps and name edits as streams
 * and drives the name field, save button and navigation.
 */
package im.yzer.chat.ui.profile.setup;

import im.yzer.chat.ui.image.ImagePickerView;

import io.reactivex.Observable;

public interface ProfileSetupView extends ImagePickerView {

	void navigateToMain();

	Observable<Object> saveClicks();
	void setFullName(String name);
	Observable<String> fullNameChanges();
	void setSaveButtonEnabled(boolean enabled);
}
