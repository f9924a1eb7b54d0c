/*
 * Contract the edit-group presenter drives: save clicks and title and description edits flow in,
 * and the save-button state, the loaded model and save completion flow out.
 */
package im.yzer.chat.ui.group.edit;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.ui.image.ImagePickerView;

import io.reactivex.Observable;

public interface EditGroupView extends CommonView, ImagePickerView {
    Observable<Object> saveGroupObservable();

    Observable<String> titleChangesObservable();

    void onGroupSaved();

    void setSaveButtonEnabled(boolean enabled);

    void setGroupEditModel(EditGroupViewModel model);

    Observable<String> descriptionChangesObservable();
}
