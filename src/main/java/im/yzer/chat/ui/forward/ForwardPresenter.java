/*
 * Holds the presenter logic shared by both forward modes. It loads the forward dialogs into one
 * list and keeps selection as the selected flag on those dialog objects. Clicks, chip removals and
 * search queries from the view look up or filter that list, and each selection change redraws the
 * row and the chips and recomputes the send counter. Subclasses supply what a send click does and
 * how a contact card is sent, and both paths finish by opening the single chosen chat or the main
 * screen.
 */
package im.yzer.chat.ui.forward;

import android.os.Bundle;

import com.annimon.stream.Stream;

import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.dialog.forward.ForwardDialog;
import im.yzer.chat.ui.share_contact.FullContact;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public abstract class ForwardPresenter extends Presenter.Base<ForwardView> {

    private static final String HUAWEI_MANUFACTURER = "Huawei";

    /**
     * Empty until the load sets it. Search results hold the same dialog objects, so selection
     * flags changed on filtered rows show up here too.
     */
    private List<ForwardDialog> forwardDialogs = new ArrayList<>();

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // All five subscriptions share mainSubscription. The view must be attached by now, because
        // observeSendClick is given the send click stream directly.
        mainSubscription.addAll(
                loadForwardDialogs(),
                observeDialogClick(),
                observeDialogUnselected(),
                observeSendClick(view.sendClickObservable()),
                observeSearchQuery()
        );
    }

    /**
     * Exactly one selected dialog opens that chat; zero, or two or more, go to the main screen.
     * With three selected, counter is 3 and showMainScreen runs.
     */
    protected void onForwardSent(){
        int counter = (int) Stream.of(forwardDialogs).filter(dialog -> dialog.selected).count();
        if (counter == 1) view.showForwardDestination(Stream.of(forwardDialogs).filter(dialog -> dialog.selected).findFirst().get());
        else view.showMainScreen();
    }

    /**
     * A contact counts only when it has exactly one of phone or email and that value is checked;
     * entries with both or neither are skipped. Example: phone set, email null and phone checked
     * adds the phone, while phone and email both set adds nothing.
     */
    protected void prepareContacts(ArrayList<FullContact> freshContacts, String chosenName) {
        List<String> chosenPhones = new ArrayList<>();
        List<String> chosenEmails = new ArrayList<>();

        for (FullContact contact : freshContacts) {
            if (contact.phone != null && contact.email == null) {
                if (contact.isPhoneChecked) chosenPhones.add(contact.phone);
            } else if (contact.phone == null && contact.email != null) {
                if (contact.isEmailChecked) chosenEmails.add(contact.email);
            }
        }

        onContactSent(chosenName, chosenPhones, chosenEmails);
    }

    private void onContactSent(String contactName, List<String> chosenPhones, List<String> chosenEmails) {

        // The subclass's send runs on the io scheduler and its result is handled on the main
        // thread. There the same one-versus-many navigation as in onForwardSent applies. An error
        // is only logged, and no navigation happens.
        Disposable disposable = contactSelected(contactName, chosenPhones, chosenEmails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    int counter = (int) Stream.of(forwardDialogs).filter(dialog -> dialog.selected).count();

                    if (counter == 1) {
                        view.showForwardDestination(
                                Stream.of(forwardDialogs)
                                        .filter(dialog -> dialog.selected)
                                        .findFirst()
                                        .get()
                        );
                    } else view.showMainScreen();
                }, Timber::e);

        mainSubscription.add(disposable);
    }

    protected abstract Completable contactSelected(String contactName, List<String> chosenPhones, List<String> chosenEmails);

    private Disposable loadForwardDialogs() {
        return dataManager
                .repositories()
                .dialogRepository()
                .loadForwardDialogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialogs -> {
                    // A mutable copy owned by the presenter; the dialog objects in it are the same
                    // ones handed to the view.
                    forwardDialogs = new ArrayList<>(dialogs);

                    // With only one dialog, it is selected at once and the send click is
                    // performed, so forwarding starts without the user choosing.
                    if (dialogs.size() == 1){
                        forwardDialogs.get(0).selected = true;
                        forwardDialogs.get(0).selected = true;
                        view.setForwardDialogs(dialogs);
                        setSendVisible(forwardDialogs);
                        view.performSendClick();
                    } else {
                        // setSearchable is called only in this branch. It prepares the searchable
                        // text that observeSearchQuery matches against.
                        Stream.of(forwardDialogs).forEach(ForwardDialog::setSearchable);

                        view.setForwardDialogs(dialogs);
                        setSendVisible(dialogs);
                    }
        }, e-> Timber.e(e, "Failed to load forward dialogs"));
    }

    protected abstract Disposable observeSendClick(Observable<Object> sendClick);

    /**
     * The selected dialogs are collected when this method is called, not on subscription, and
     * emitted in list order.
     */
    protected Observable<ForwardDialog> getSelectedDialogs() {
        return Observable.fromIterable(
                Stream.of(forwardDialogs)
                        .filter(dialog -> dialog.selected)
                        .toList()
        );
    }

    /**
     * The lookup uses equals against the presenter's own list, so the toggle lands on that object
     * even when the click came from a filtered list.
     */
    private Disposable observeDialogClick() {
        return view
                .dialogClickObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        clickedDialog -> Stream.of(forwardDialogs)
                                .filter(dialog -> dialog.equals(clickedDialog))
                                .findFirst()
                                .executeIfPresent(dialog -> {
                                    dialog.selected = !dialog.selected;
                                    view.updateDialogSelection(dialog, forwardDialogs);
                                    setSendVisible(forwardDialogs);
                                }),
                        e -> Timber.e(e, "Failed to select/un-select dialog")
                );
    }

    private Disposable observeDialogUnselected() {
        return view
                .dialogUnselectedObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        clickedDialog -> Stream.of(forwardDialogs)
                                .filter(dialog -> dialog.equals(clickedDialog))
                                .findFirst()
                                .executeIfPresent(dialog -> {
                                    // Unlike a click, this only clears the flag, so removing the
                                    // chip of a dialog that is already unselected keeps it
                                    // unselected.
                                    dialog.selected = false;
                                    view.updateDialogSelection(dialog, forwardDialogs);
                                    setSendVisible(forwardDialogs);
                                }),
                        e -> Timber.e(e, "Failed to select/un-select dialog")
                );
    }

    /**
     * The lower-cased query is matched with contains against each dialog's searchable text, and a
     * blank query returns the whole list. defer reads forwardDialogs when each query arrives, so
     * it sees the most recently loaded list. For example, "An" becomes "an" and keeps the dialogs
     * whose searchable text contains "an".
     */
    private Disposable observeSearchQuery() {
        return view
                .searchQueryObservable()
                .map(StringUtils::lowerCase)
                .flatMap(query -> Observable.defer(() -> Observable.just(
                        StringUtils.isBlank(query)
                                ? forwardDialogs
                                : Stream.of(forwardDialogs)
                                .filter(dialog -> dialog.searchable.contains(query))
                                .toList()
                ))
                ).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        dialogs -> view.setForwardDialogs(dialogs),
                        e -> Timber.e(e, "Search dialogs error")
                );
    }

    /**
     * Example: two of five dialogs selected gives count 2, so send is shown with "2"; with none
     * selected, it is hidden.
     */
    private void setSendVisible(List<ForwardDialog> dialogs) {
        int count = (int) Stream.of(dialogs).filter(dialog -> dialog.selected).count();

        view.setSendVisible(count > 0, count);
    }
}
