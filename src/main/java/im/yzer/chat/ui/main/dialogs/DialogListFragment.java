/*
 * Screen that shows the user's dialogs and acts as the DialogListView driven by
 * DialogListPresenter. The presenter reads the tap, long-press and search streams from this
 * fragment. It calls back with the list, the empty text, the loading state, chat opening and the
 * clear-chat confirmation. The adapter is created in onCreate and attached to the RecyclerView
 * once the views are bound. The fragment itself only toggles the visibility of the list, the empty
 * label and the progress bar.
 */
package im.yzer.chat.ui.main.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.dialog.DialogExt;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.ui.main.MainNavigator;

import io.reactivex.Observable;

import java.util.List;

public class DialogListFragment extends PresenterAwareFragment<DialogListPresenter> implements DialogListView {

    @BindView(R.id.rv_dialog_list)
    RecyclerView rvDialogList;
    @BindView(R.id.tv_dialog_empty_list)
    TextView tvEmptyView;
    @BindView(R.id.pb_dialog_list_loading)
    ProgressBar pbDialogLoadingProgress;

    private DialogListAdapter dialogListAdapter;
    /**
     * Search queries pass through this relay to the presenter, which uses the latest value as the
     * active filter.
     */
    private final PublishRelay<String> searchQueryRelay = PublishRelay.create();

    public DialogListFragment() {
        super(R.layout.fragment_dialog_list);
    }

    @Override
    protected DialogListPresenter instantiatePresenter() {
        // The presenter receives a ViewModelProvider scoped to this fragment.
        return new DialogListPresenter(ViewModelProviders.of(this));
    }

    @NonNull
    public static DialogListFragment create() {
        // The arguments are an empty Bundle; nothing in this class reads them.
        DialogListFragment dialogListFragment = new DialogListFragment();
        Bundle args = new Bundle();
        dialogListFragment.setArguments(args);
        return dialogListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before any view exists, so dialogClicks and dialogLongClicks
        // can return its streams whenever the presenter asks for them.
        this.dialogListAdapter = new DialogListAdapter();
    }

    @NonNull
    @Override
    public Observable<DialogExt> dialogClicks() {
        return dialogListAdapter.dialogClicks();
    }

    @NonNull
    @Override
    public Observable<DialogExt> dialogLongClicks() {
        return dialogListAdapter.dialogLongClicks();
    }

    @Override
    protected void bindViewsOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);

        rvDialogList.setAdapter(dialogListAdapter);
        rvDialogList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void showDialogList(@NonNull List<DialogExt> dialogExtList) {
        // Hides both the progress bar and the empty label. When the list is empty, the presenter
        // calls showEmptyView right after this, which shows the label again.
        pbDialogLoadingProgress.setVisibility(View.GONE);
        tvEmptyView.setVisibility(View.GONE);
        dialogListAdapter.setDialogList(dialogExtList);
    }

    @Override
    public void showEmptyView(@StringRes int resId) {
        pbDialogLoadingProgress.setVisibility(View.GONE);
        tvEmptyView.setVisibility(View.VISIBLE);
        tvEmptyView.setText(resId);
    }

    @Override
    public void showDialogLoadingProgress() {
        pbDialogLoadingProgress.setVisibility(View.VISIBLE);
        tvEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void openDialog(DialogWrapper dialogWrapper) {
        // Navigation goes through a MainNavigator built on the shared globalNavigator and opens
        // the chat on top of the current screen.
        new MainNavigator(globalNavigator).openChatOnTop(dialogWrapper);
    }

    @NonNull
    @Override
    public PublishRelay<String> searchQueryObservable() {
        return searchQueryRelay;
    }

    @Override
    public void showClearChatDialog(DialogExt dialog) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.clear_chat_dialog_message));

        // Only the positive button acts: it asks the presenter to clear the dialog's messages. The
        // negative button just dismisses.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.clear_chat_dialog_clear),
                (dialogInterface, which) -> presenter.onClearMessage(dialog));

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clear_chat_dialog_cancel),
                (dialogInterface, which) -> dialogInterface.dismiss());

        // The positive button's color is set in the show listener because AlertDialog creates its
        // buttons only when shown, so getButton before show returns null.
        alertDialog.setOnShowListener(dialogInterface
                -> alertDialog
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorRedError)));

        alertDialog.show();
    }
}
