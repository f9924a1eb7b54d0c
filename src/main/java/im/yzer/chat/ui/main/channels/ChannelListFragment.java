/*
 * Shows the user's channels in a RecyclerView and exposes user actions to ChannelListPresenter as
 * Rx streams. The adapter is made in onCreate and attached once the view is bound. Long-clicking a
 * channel the user owns opens a one-item menu, then a yes/no dialog. Confirming that dialog pushes
 * the channel into deleteChannelRelay. The presenter drives the screen back through
 * showChannelList, showEmptyView and openChannel.
 */
package im.yzer.chat.ui.main.channels;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.channel.ChannelExt;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.ui.main.MainNavigator;

import io.reactivex.Observable;

import java.util.List;

public class ChannelListFragment extends PresenterAwareFragment<ChannelListPresenter> implements ChannelListView {

    @BindView(R.id.rv_channel_list)
    RecyclerView rvChannelList;

    @BindView(R.id.tv_channel_empty_list)
    TextView tvEmptyView;

    private ChannelListAdapter channelListAdapter;

    /**
     * A PublishRelay does not replay, so a subscriber added after a confirmation misses it.
     */
    private Relay<ChannelExt> deleteChannelRelay = PublishRelay.create();
    /**
     * Exposed for search; nothing in this class pushes queries into it.
     */
    private final PublishRelay<String> searchQueryRelay = PublishRelay.create();

    public ChannelListFragment() {
        super(R.layout.fragment_channel_list);
    }

    @Override
    protected ChannelListPresenter instantiatePresenter() {
        // The ViewModelProvider is scoped to this fragment, so the view models it yields live as
        // long as the fragment does.
        return new ChannelListPresenter(ViewModelProviders.of(this));
    }

    public static ChannelListFragment create() {
        final ChannelListFragment fragment = new ChannelListFragment();

        // The arguments bundle is empty, but it is attached so getArguments returns non-null.
        Bundle arguments = new Bundle();

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than with the view, so channelClicks works once onCreate has
        // run and the adapter survives view recreation.
        channelListAdapter = new ChannelListAdapter();
    }

    @Override
    public Observable<ChannelExt> channelClicks() {
        return channelListAdapter.channelClicks();
    }

    @Override
    protected void bindViewsOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);

        rvChannelList.setAdapter(channelListAdapter);
        rvChannelList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The subscription is added to mainSubscription from the base class together with its
        // other subscriptions.
        mainSubscription.add(channelListAdapter.channelLongClicks().subscribe(ext -> {
            // Long clicks on channels the user does not own do nothing.
            if (ext.isOwner()) {
                new AlertDialog.Builder(getActivity())
                        .setItems(getStrings(R.string.channel_list_action_delete), onChannelOwnerMenuItemClick(ext))
                        .create()
                        .show();
            }
        }));
    }

    @NonNull
    private DialogInterface.OnClickListener onChannelOwnerMenuItemClick(ChannelExt ext) {
        return (dialog, menuItemIndex) -> {
            // Index 0 is the only menu item, delete; any other index is ignored.
            switch (menuItemIndex) {
                case 0:
                    showDeleteChannelDialog(ext);
                    break;
            }
        };
    }

    private void showDeleteChannelDialog(ChannelExt ext) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.channel_list_dialog_delete_text)
                .setPositiveButton(R.string.common_yes, (dialog, which) -> deleteChannelRelay.accept(ext))
                .setNegativeButton(R.string.common_no, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    public Relay<ChannelExt> deleteChannelClicks() {
        return deleteChannelRelay;
    }

    @Override
    public void showChannelList(List<ChannelListItem> channels) {
        // Only the empty label is hidden here; neither this method nor showEmptyView changes the
        // list's own visibility.
        tvEmptyView.setVisibility(View.GONE);

        channelListAdapter.setChannelList(channels);
    }

    @Override
    public void showEmptyView(@StringRes int text) {
        tvEmptyView.setText(text);
        tvEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openChannel(ChannelExt channelExt) {
        // Wraps the channel's peer, its title as a StringResource, and its dialog, then opens that
        // chat on top through the global navigator.
        new MainNavigator(globalNavigator)
                .openChatOnTop(new DialogWrapper(
                        channelExt.getChannel().getPeer().asPeer(),
                        new StringResource(channelExt.getChannel().getTitle()),
                        channelExt.getDialog()
                ));
    }

    @Override
    public PublishRelay<String> searchQueryObservable() {
        return searchQueryRelay;
    }


}
