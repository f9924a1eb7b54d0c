/*
 * Lets the user pick the chats to forward to. The ForwardMode in the arguments, put there by one
 * of the two static factories, decides which presenter subclass is built. Dialogs appear in a
 * four-column grid, and each selected dialog is mirrored as a chip in the search field. Row
 * clicks, chip removals, search text and send clicks flow to the presenter as observables, while
 * the presenter calls back to redraw the list, the chips and the send counter, and to navigate
 * once sending is done. A share-contact activity can be opened, and its result is passed back to
 * the presenter.
 */
package im.yzer.chat.ui.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.NachoTextView;
import com.hootsuite.nachos.chip.Chip;
import com.hootsuite.nachos.chip.ChipInfo;
import com.hootsuite.nachos.tokenizer.SpanChipTokenizer;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.dialog.forward.ForwardDialog;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.StartActivity;
import im.yzer.chat.ui.components.chip.YzerChip;
import im.yzer.chat.ui.components.chip.YzerChipCreator;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.share_contact.FullContact;
import im.yzer.chat.ui.share_contact.ShareContactActivity;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForwardFragment extends PresenterAwareFragment<ForwardPresenter> implements ForwardView {
    public static final String KEY_FORWARD_MODE = "forward_mode";
    public static final String KEY_EXTERNAL_TEXT = "external_text";
    public static final String KEY_EXTERNAL_URIS = "external_uris";
    /**
     * Request code for the share-contact activity, matched again in onActivityResult.
     */
    public final int SHARE_CONTACT_REQUEST = 5619;
    @BindView(R.id.rv_forward_dialogs)
    RecyclerView rvDialogs;
    @BindView(R.id.et_forward_search)
    NachoTextView etSearch;
    @BindView(R.id.v_forward_send)
    View vSend;
    @BindView(R.id.tv_forward_send_counter)
    TextView tvSendCounter;
    @BindView(R.id.tv_forward_empty)
    TextView tvForwardEmpty;
    private ForwardDialogAdapter dialogsAdapter;
    /**
     * Emits the dialog behind each chip the user deletes, so the presenter can clear its
     * selection.
     */
    private PublishRelay<ForwardDialog> dialogUnselectedRelay = PublishRelay.create();
    /**
     * Emits the current search text on every edit of the search field, or an empty string when
     * there is none.
     */
    private PublishRelay<String> searchQueryRelay = PublishRelay.create();

    public ForwardFragment() {
        super(R.layout.fragment_forward, R.string.forward_screen_title);
    }

    @NonNull
    public static Bundle createInternalForwardArguments(Peer peer, List<Tuple<Peer, MessageRef>> peersAndRefs) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_FORWARD_MODE, ForwardMode.INTERNAL_MESSAGE);
        args.putSerializable("KEY_PEER", peer);
        args.putSerializable("KEY_MESSAGE_PEERS_AND_REFS", (Serializable) peersAndRefs);

        return args;
    }

    @NonNull
    public static Bundle createExternalForwardArguments(String text, List<String> uriStrings) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_FORWARD_MODE, ForwardMode.EXTERNAL_CONTENT);
        args.putString(KEY_EXTERNAL_TEXT, text);
        // putStringArrayList needs an ArrayList, so the list is copied; a null uriStrings would
        // throw here.
        args.putStringArrayList(KEY_EXTERNAL_URIS, new ArrayList<>(uriStrings));

        return args;
    }

    @Override
    protected ForwardPresenter instantiatePresenter() {
        // Arguments must come from one of the factories, because a missing mode makes the switch
        // throw NullPointerException.
        ForwardFragment.ForwardMode forwardMode = (ForwardFragment.ForwardMode) getArguments().getSerializable(KEY_FORWARD_MODE);

        switch (forwardMode) {
            case INTERNAL_MESSAGE:
                Peer peer = (Peer) getArguments().getSerializable("KEY_PEER");
                List<Tuple<Peer, MessageRef>> peersAndRefs = (List<Tuple<Peer, MessageRef>>) getArguments().getSerializable("KEY_MESSAGE_PEERS_AND_REFS");

                return new InternalMessageForwardPresenter(peer, peersAndRefs);
            case EXTERNAL_CONTENT:
                String text = getArguments().getString(KEY_EXTERNAL_TEXT);
                List<String> uriStrings = getArguments().getStringArrayList(KEY_EXTERNAL_URIS);

                // A shared contact card from an unregistered user restarts the app instead of forwarding
                if (uriStrings != null && !uriStrings.isEmpty()) {
                    // Only the first URI is checked. The length test keeps substring valid and
                    // needs at least one character before the extension: "a.vcf" (length 5) is
                    // tested, while ".vcf" (length 4) is not.
                    if (uriStrings.get(0).length() > 4) {
                        if (uriStrings.get(0).substring(uriStrings.get(0).length() - 4).equals(".vcf")) {
                            // blockingGet waits on this thread for the registration result.
                            if (!dataManager.getAuthService().isRegistered().blockingGet()) {
                                closeAndStartApp();
                                // After the restart is started, a presenter is still returned,
                                // carrying the text but no URIs.
                                return new ExternalForwardPresenter(new ExternalForwardContent(text, null));
                            }
                        }
                    }
                }

                return new ExternalForwardPresenter(new ExternalForwardContent(text, uriStrings));
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);

        // Four dialogs per row.
        rvDialogs.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        dialogsAdapter = new ForwardDialogAdapter();
        rvDialogs.setAdapter(dialogsAdapter);

        // The tokenizer turns chips into YzerChip spans built by YzerChipCreator.
        etSearch.setChipTokenizer(new SpanChipTokenizer<YzerChip>(getActivity(), new YzerChipCreator(), YzerChip.class) {
            @Override
            public void deleteChip(Chip chip, Editable text) {
                super.deleteChip(chip, text);

                // Only chips created by setChips carry a ForwardDialog as data; other chips are
                // removed without notifying the presenter.
                if (chip.getData() instanceof ForwardDialog) {
                    dialogUnselectedRelay.accept((ForwardDialog) chip.getData());
                }
            }

            @Override
            public void applyConfiguration(Editable edittext, ChipConfiguration configuration) {
                super.applyConfiguration(edittext, configuration);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getTokenValues gives the text tokens that are not chips, and only the first is
                // used as the query. With none, the empty string makes the presenter show every
                // dialog.
                List<String> values = etSearch.getTokenValues();

                if (values.size() > 0) {
                    String search = values.get(0);
                    searchQueryRelay.accept(search);
                } else {
                    searchQueryRelay.accept("");
                }
            }
        });
    }

    @Override
    public void setForwardDialogs(List<ForwardDialog> forwardDialogs) {
        dialogsAdapter.setForwardDialogs(forwardDialogs);

        // With no dialogs, for example when a search matches nothing, the grid is hidden and the
        // empty text is shown instead.
        if (forwardDialogs.isEmpty()) {
            rvDialogs.setVisibility(View.GONE);
            tvForwardEmpty.setVisibility(View.VISIBLE);
        } else {
            rvDialogs.setVisibility(View.VISIBLE);
            tvForwardEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDialogSelection(ForwardDialog dialog, List<ForwardDialog> forwardDialogs) {
        dialogsAdapter.updateDialogSelection(dialog);
        // Chips are rebuilt from the whole list passed in, not only from the changed dialog, so
        // the chip row matches every selected flag.
        setChips(forwardDialogs);
    }

    private void setChips(List<ForwardDialog> forwardDialogs) {
        // Each selected dialog becomes a chip labelled with its title and carrying the dialog
        // itself as data, which deleteChip later reads back.
        etSearch.setTextWithChips(
                Stream.of(forwardDialogs)
                        .filter(dialog -> dialog.selected)
                        .map(dialog -> new ChipInfo(dialog.getTitle().asString(getContext()), dialog))
                        .collect(Collectors.toList())
        );
    }

    @Override
    public Observable<ForwardDialog> dialogClickObservable() {
        return dialogsAdapter.dialogClickObservable();
    }

    @Override
    public Observable<ForwardDialog> dialogUnselectedObservable() {
        return dialogUnselectedRelay;
    }

    @Override
    public Observable<String> searchQueryObservable() {
        return searchQueryRelay;
    }

    @Override
    public void setSendVisible(boolean visible, int count) {
        vSend.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The counter text is updated even when the send view is hidden.
        tvSendCounter.setText(String.valueOf(count));
    }

    @Override
    public Observable<Object> sendClickObservable() {
        // Each subscription listens for clicks on the send view; performSendClick feeds the same
        // stream.
        return RxView.clicks(vSend);
    }

    @Override
    public void showMainScreen() {
        // The presenter calls this when zero or several dialogs were chosen; it opens the main
        // screen and finishes the current one.
        new MainNavigator(globalNavigator).openMainScreen(null);
        globalNavigator.finishCurrent();
    }

    @Override
    public void showForwardDestination(ForwardDialog forwardDialog) {
        // Opens the chosen chat, then finishes with a result whose KEY_CLOSE_CHAT extra is true.
        new MainNavigator(globalNavigator).openChatFromAnywhere(DialogWrapper.create(forwardDialog.getTitle().asString(getContext()), forwardDialog.dialog));
        globalNavigator.setResultAndFinish(new Intent().putExtra("KEY_CLOSE_CHAT", true));
    }

    @Override
    public void startShareContactActivity(VcfContact vcfContact) {
        Intent intent = new Intent(getActivity(), ShareContactActivity.class);
        intent.putExtra("contact", vcfContact);
        startActivityForResult(intent, SHARE_CONTACT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the share-contact request that succeeded and carry data reach the
        // presenter.
        if (requestCode == SHARE_CONTACT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<FullContact> freshContacts = data.getParcelableArrayListExtra("fullContacts");
            String contactName = data.getStringExtra("name");
            presenter.prepareContacts(freshContacts, contactName);
        }
    }

    @Override
    public void performSendClick() {
        // Lets the presenter send without a user tap, going through the same click stream as a
        // real tap.
        vSend.performClick();
    }

    public void closeAndStartApp(){
        // Starts StartActivity in a new task, finishes the host activity, then ends the process
        // through Runtime.exit.
        Intent intent = new Intent(getActivity(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        if (getActivity() instanceof Activity) getActivity().finish();
        Runtime.getRuntime().exit(0);
    }

    /**
     * Chooses between InternalMessageForwardPresenter and ExternalForwardPresenter in
     * instantiatePresenter.
     */
    public enum ForwardMode {
        INTERNAL_MESSAGE,
        EXTERNAL_CONTENT
    }
}
