/*
 * Shows the channel-edit header as the only row of a list, drawn by an EditChannelHeaderRenderer
 * that is given the shared RxRelays. Every setter changes the one EditChannelHeaderViewModel in
 * place and calls notifyItemChanged(0) so that row rebinds.
 */
package im.yzer.chat.ui.channel.edit;

import android.content.Context;
import android.net.Uri;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.ui.channel.edit.renderers.EditChannelHeaderRenderer;
import im.yzer.chat.util.rx.RxRelays;

public class EditChannelAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<EditChannelHeaderRenderer, EditChannelAdapter.EditChannelHeaderViewModel>> {

    private final EditChannelHeaderRenderer editChannelHeaderRenderer;

    public EditChannelAdapter(Context context, RxRelays rxRelays) {
        // The renderer gets the relay that the fragment reads its click and text streams from.
        editChannelHeaderRenderer = new EditChannelHeaderRenderer(rxRelays);
        this.mode = new SingleRendererObjectListMode<>(editChannelHeaderRenderer,
                new EditChannelHeaderViewModel());
    }

    public void setChannelInfo(String title, String about, String shortname) {
        EditChannelHeaderViewModel model = getHeaderViewModel();
        model.title = title;
        model.description = about;
        model.shortname = shortname;
        // New channel info also clears any short-name error.
        model.shortnameError = "";
        notifyItemChanged(0);
    }

    public void setAvatar(Uri avatarUri) {
        EditChannelHeaderViewModel model = getHeaderViewModel();
        model.avatar = avatarUri;
        notifyItemChanged(0);
    }

    private EditChannelHeaderViewModel getHeaderViewModel() {
        // The constructor supplies a single model, read back here at index 0.
        return mode.getObjects().get(0);
    }

    public void showShortNameError(String error) {
        EditChannelHeaderViewModel model = getHeaderViewModel();
        model.shortnameError = error;
        notifyItemChanged(0);
    }

    public void hideShortNameError() {
        EditChannelHeaderViewModel model = getHeaderViewModel();
        model.shortnameError = "";
        notifyItemChanged(0);
    }

    public static class EditChannelHeaderViewModel {
        public String title = "";
        public String description = "";
        public String shortname = "";
        /**
         * An empty string means no error; hideShortNameError and setChannelInfo reset to it.
         */
        public String shortnameError = "";
        public Uri avatar;

        public EditChannelHeaderViewModel() {
        }
    }
}
