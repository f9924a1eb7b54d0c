/*
 * Backs the edit-group list with a single header row whose data is one EditGroupHeaderViewModel.
 * Each setter mutates that object and notifies position 0, so the header renderer rebinds with the
 * new value.
 */
package im.yzer.chat.ui.group.edit;

import android.net.Uri;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.ui.group.edit.renderers.EditGroupHeaderRenderer;
import im.yzer.chat.util.rx.RxRelays;

public class EditGroupAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<EditGroupHeaderRenderer,
        EditGroupAdapter.EditGroupHeaderViewModel>> {

    public EditGroupAdapter(RxRelays rxRelays) {
        mode = new SingleRendererObjectListMode<>(new EditGroupHeaderRenderer(rxRelays), new EditGroupHeaderViewModel());
    }

    public void setTitle(String title) {
        getHeaderViewModel().title = title;
        notifyItemChanged(0);
    }

    public void setDescription(String description) {
        getHeaderViewModel().description = description;
        notifyItemChanged(0);
    }

    private EditGroupHeaderViewModel getHeaderViewModel() {
        // Relies on the mode holding exactly the one header object created in the constructor, at
        // index 0.
        return mode.getObjects().get(0);
    }

    public void setAvatar(Uri uri) {
        getHeaderViewModel().avatar = uri;
        notifyItemChanged(0);
    }

    /**
     * The title and description start as empty strings, not null. The avatar stays null until
     * setAvatar is called.
     */
    public static class EditGroupHeaderViewModel {
        public String title = "";
        public String description = "";
        public Uri avatar;
    }
}
