/*
 * Shows a small dialog pinned to the bottom-right corner that lists three compose actions (new
 * channel, new group, new chat) and routes the chosen one to a navigator. onCreate builds the
 * navigator from the host activity. onCreateView positions and dims the dialog window before
 * inflating a list layout. onViewCreated fills that list with icon, label and action triples, and
 * each action dismisses the dialog before it navigates.
 */
package im.yzer.chat.ui.main.compose;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.R;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.ui.contact.list.ContactAction;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.util.Tuple3;

import java.util.ArrayList;
import java.util.List;

public class ComposeDialogFragment extends AppCompatDialogFragment {

    private GlobalNavigator globalNavigator;
    private MainNavigator mainNavigator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity; any other activity type makes this cast throw
        // ClassCastException as soon as the fragment is created.
        globalNavigator = ((BaseActivity) getActivity()).getGlobalNavigator();
        mainNavigator = new MainNavigator(globalNavigator);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, so its window can be adjusted here. An
        // x and y of 0 place the window flush against the bottom-right corner chosen by the
        // gravity.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.x = 0;
        params.y = 0;
        getDialog().getWindow().setAttributes(params);
        // Lightly dims the content behind the dialog; the scale runs from 0 (no dim) to 1 (fully
        // dark).
        getDialog().getWindow().setDimAmount(0.2f);

        return inflater.inflate(R.layout.dialog_compose, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root of the inflated layout must itself be a RecyclerView, or this cast fails.
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new DialogActionListAdapter(this, createItems()));
    }

    @NonNull
    private List<Tuple3<Integer, Integer, Runnable>> createItems() {
        List<Tuple3<Integer, Integer, Runnable>> items = new ArrayList<>();

        items.add(new Tuple3<>(R.drawable.ic_channel_blue, R.string.main_fab_item_new_channel, this::openCreateChannel));
        items.add(new Tuple3<>(R.drawable.ic_people, R.string.main_fab_item_new_group, this::openCreateGroup));
        items.add(new Tuple3<>(R.drawable.ic_chat_blue, R.string.main_fab_item_new_chat, this::openNewChat));

        return items;
    }

    private void openCreateChannel() {
        // Each open method dismisses before navigating, so the dialog closes even if the
        // navigation call throws.
        dismiss();
        mainNavigator.openCreateChannel();
    }

    private void openCreateGroup() {
        dismiss();
        mainNavigator.openCreateGroup();
    }

    private void openNewChat() {
        dismiss();
        mainNavigator.openSelectContact(ContactAction.CHAT);
    }
}
