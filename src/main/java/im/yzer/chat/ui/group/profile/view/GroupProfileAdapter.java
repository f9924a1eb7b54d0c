/*
 * Renders a group profile as nested sections: the profile header bound to a GroupProfileViewModel,
 * then a members section header, then one row per member. The outer HeaderMode holds the profile
 * model and wraps the inner HeaderMode, which in turn wraps the member list mode. Member taps and
 * long taps leave through two relays handed to the member renderer. Each setter updates one mode's
 * data and then rebinds the whole list.
 */
package im.yzer.chat.ui.group.profile.view;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.HeaderMode;
import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.group.member.GroupMemberExt;
import im.yzer.chat.ui.components.renderers.SettingsSectionHeaderRenderer;
import im.yzer.chat.ui.group.profile.view.renderers.GroupMemberRenderer;
import im.yzer.chat.ui.group.profile.view.renderers.GroupProfileHeaderRenderer;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxRelays;

import java.util.List;

public class GroupProfileAdapter
        extends ModeEnabledAdapter<
        HeaderMode<
                GroupProfileHeaderRenderer,
                GroupProfileViewModel,
                HeaderMode<
                        SettingsSectionHeaderRenderer,
                        Tuple<String, Boolean>,
                        SingleRendererObjectListMode<GroupMemberRenderer, GroupMemberExt>>>> {

    private final Relay<GroupMemberExt> memberClickRelay = PublishRelay.create();

    private final Relay<GroupMemberExt> memberLongClickRelay = PublishRelay.create();

    /**
     * Declared after the two relays because field initializers run in textual order, and the
     * renderer needs both relays to exist already.
     */
    private final SingleRendererObjectListMode<GroupMemberRenderer, GroupMemberExt> membersMode =
            new SingleRendererObjectListMode<>(
                    new GroupMemberRenderer(memberClickRelay, memberLongClickRelay));


    public GroupProfileAdapter(
            final Context context,
            final LifecycleOwner lifecycleOwner,
            final RxRelays rxRelays,
            final PublishRelay<Integer> actionsClickRelay,
            GroupProfileViewModel model) {
        super();
        // This local variable shadows the field of the same name; the field, reached as
        // this.membersMode, is the list mode that setMembers updates.
        final HeaderMode<SettingsSectionHeaderRenderer, Tuple<String, Boolean>, SingleRendererObjectListMode<GroupMemberRenderer, GroupMemberExt>> membersMode =
                new HeaderMode<>(
                        new SettingsSectionHeaderRenderer(rxRelays, "add_members"),
                        Tuple.of(context.getString(R.string.create_group_label_members), true),
                        this.membersMode);
        final GroupProfileHeaderRenderer headerRenderer = new GroupProfileHeaderRenderer(context, lifecycleOwner, rxRelays, actionsClickRelay);
        // Assigns the mode field inherited from ModeEnabledAdapter, which every later setter goes
        // through.
        this.mode =
                new HeaderMode<>(
                        headerRenderer,
                        model, membersMode);
    }

    public void setGroupProfileModel(final GroupProfileViewModel model) {
        this.mode.setHeaderValue(model);
        // notifyDataSetChanged rebinds every row, header included.
        notifyDataSetChanged();
    }

    public void setMembers(final List<GroupMemberExt> users) {
        membersMode.setObjects(users);
        notifyDataSetChanged();
    }

    public Relay<GroupMemberExt> memberClickRelay() {
        return memberClickRelay;
    }

    public Relay<GroupMemberExt> memberLongTapRelay() {
        return memberLongClickRelay;
    }

    public void setAccessRights(final boolean isAdmin, final boolean isOwner) {
        // The flags are written onto the model currently held as the header value, and the list is
        // then redrawn so the header renderer picks them up.
        this.mode.getHeaderValue().admin = isAdmin;
        this.mode.getHeaderValue().owner = isOwner;
        notifyDataSetChanged();
    }
}
