/*
 * Feeds the channel profile list: a channel header on top, then an administrators section and a
 * subscribers section, each a section header over a list of subscriber rows. Row clicks and long
 * taps go into a separate pair of relays for each section. Section-header actions go through the
 * shared RxRelays under the keys add_admin and add_members. Setters replace the header value or
 * the admin rows and redraw the whole list. setAccessRights rebuilds the top-level mode to drop or
 * include both sections and decides which section headers offer an add action.
 */
package im.yzer.chat.ui.channel.profile;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.CompositeMode;
import im.yzer.chat.common.adapter.HeaderMode;
import im.yzer.chat.common.adapter.Mode;
import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberExt;
import im.yzer.chat.ui.channel.profile.renderers.ChannelProfileHeaderRenderer;
import im.yzer.chat.ui.channel.profile.renderers.ChannelSubscriberRenderer;
import im.yzer.chat.ui.components.renderers.SettingsSectionHeaderRenderer;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxRelays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelProfileAdapter extends ModeEnabledAdapter<HeaderMode<ChannelProfileHeaderRenderer, ChannelProfileViewModel, CompositeMode>> {

    /**
     * A PublishRelay never terminates and emits only to its current subscribers, so an observer
     * sees only the taps that happen after it subscribes.
     */
    private final Relay<ChannelSubscriberExt> memberClickRelay = PublishRelay.create();
    private final Relay<ChannelSubscriberExt> memberLongClickRelay = PublishRelay.create();
    private final Relay<ChannelSubscriberExt> adminClickRelay = PublishRelay.create();
    private final Relay<ChannelSubscriberExt> adminLongTapRelay = PublishRelay.create();

    private final SingleRendererObjectListMode<ChannelSubscriberRenderer, ChannelSubscriberExt> adminsMode =
            new SingleRendererObjectListMode<>(
                    new ChannelSubscriberRenderer(
                            adminClickRelay,
                            adminLongTapRelay
                    )
            );
    /**
     * The Boolean is the section's add flag. The header mode holds this same Tuple, so changing t2
     * in setAccessRights shows up on the next redraw without rebuilding the mode.
     */
    private final Tuple<String, Boolean> adminsHeader;
    private final HeaderMode<SettingsSectionHeaderRenderer, Tuple<String, Boolean>, SingleRendererObjectListMode<ChannelSubscriberRenderer, ChannelSubscriberExt>> adminsHeaderMode;

    private final SingleRendererObjectListMode<ChannelSubscriberRenderer, ChannelSubscriberExt> subscribersMode =
            new SingleRendererObjectListMode<>(
                    new ChannelSubscriberRenderer(
                            memberClickRelay,
                            memberLongClickRelay
                    )
            );
    private final Tuple<String, Boolean> subscribersHeader;
    private final HeaderMode<SettingsSectionHeaderRenderer, Tuple<String, Boolean>, SingleRendererObjectListMode<ChannelSubscriberRenderer, ChannelSubscriberExt>> subscribersHeaderMode;

    private final ChannelProfileHeaderRenderer channelProfileHeaderRenderer;

    public ChannelProfileAdapter(Context context,
                                 LifecycleOwner lifecycleOwner,
                                 RxRelays rxRelays,
                                 PublishRelay<Integer> headerAvatarClickRelay
    ) {
        // Both section headers start with the add flag off until setAccessRights runs.
        this.adminsHeader = new Tuple<>(context.getString(R.string.channel_profile_administrators), false);
        this.adminsHeaderMode = new HeaderMode<>(
                new SettingsSectionHeaderRenderer(rxRelays, "add_admin"),
                adminsHeader,
                adminsMode);

        this.subscribersHeader = new Tuple<>(context.getString(R.string.channel_profile_subscribers), false);
        this.subscribersHeaderMode = new HeaderMode<>(
                new SettingsSectionHeaderRenderer(rxRelays, "add_members"),
                subscribersHeader,
                subscribersMode);

        // The initial layout lists both sections; setAccessRights replaces it.
        final CompositeMode compositeMode = new CompositeMode(
                Arrays.asList(new Mode[]{
                        adminsHeaderMode,
                        subscribersHeaderMode
                })
        );
        channelProfileHeaderRenderer = new ChannelProfileHeaderRenderer(
                context,
                lifecycleOwner,
                rxRelays,
                headerAvatarClickRelay
        );
        // The top-level header starts with an empty view model, which setChannelProfileModel fills
        // in later.
        this.mode = new HeaderMode<>(
                channelProfileHeaderRenderer,
                new ChannelProfileViewModel(),
                compositeMode
        );
    }

    public void setChannelProfileModel(ChannelProfileViewModel groupProfileViewModel) {
        // Writes to whichever mode is current, so after setAccessRights has rebuilt the mode, the
        // model lands in the new header mode.
        mode.setHeaderValue(groupProfileViewModel);
        notifyDataSetChanged();
    }

    public void setAdmins(List<ChannelSubscriberExt> admins) {
        // The whole list is redrawn because the positions of the subscriber section shift with the
        // number of admin rows.
        adminsMode.setObjects(admins);

        notifyDataSetChanged();
    }

    public Relay<ChannelSubscriberExt> adminClickRelay() {
        return adminClickRelay;
    }

    public Relay<ChannelSubscriberExt> adminLongTapRelay() {
        return adminLongTapRelay;
    }

    public void setAccessRights(boolean isAdmin, boolean isOwner) {

        // The current header value is carried into the new mode, so channel data already set
        // survives the rebuild.
        ChannelProfileViewModel channelProfileViewModel = mode == null ? new ChannelProfileViewModel() : mode.getHeaderValue();
        // Admins can only be added by the owner
        if (!isAdmin && !isOwner) {
            // A plain member gets an empty composite, so the list shows only the channel header.
            this.mode = new HeaderMode<>(
                    channelProfileHeaderRenderer,
                    channelProfileViewModel,
                    new CompositeMode(
                            new ArrayList<>()
                    )
            );
        } else { // owner or admin
            // Owners and admins get both sections back. The same section modes are reused, so
            // their rows and header flags are kept.
            this.mode = new HeaderMode<>(
                    channelProfileHeaderRenderer,
                    channelProfileViewModel,
                    new CompositeMode(Arrays.asList(new Mode[]{adminsHeaderMode, subscribersHeaderMode}))
            );
        }

        // The flags are set after the rebuild on the carried-over header object, so the header
        // renderer sees them on the next redraw.
        this.mode.getHeaderValue().admin = isAdmin;
        this.mode.getHeaderValue().owner = isOwner;

        // For an admin who is not the owner, the administrators header shows no add action and the
        // subscribers header does; for the owner, both headers show one.
        adminsHeader.t2 = isOwner;
        subscribersHeader.t2 = true;//Always can add

        notifyDataSetChanged();
    }

}
