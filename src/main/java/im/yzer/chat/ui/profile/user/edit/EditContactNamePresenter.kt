/*
 * Lets the user rename a contact: it prefills the field with the stored name, tracks the latest
 * typed text, and sends it through the contact API when save is tapped, then leaves the screen.
 */
package im.yzer.chat.ui.profile.user.edit

import android.os.Bundle
import im.yzer.chat.R
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.peer.UserPeer
import im.yzer.chat.data.model.user.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class EditContactNamePresenter(private val userPeer: UserPeer) : Presenter.Base<EditContactNameView>() {

    /**
     * Latest field text; starts empty, and this is what save sends.
     */
    private var contactName: String = ""

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)
        view.contactNameChanges()
                .subscribe {
                    contactName = it.toString()
                    // Save is enabled only while User.isFullNameValid accepts the current text.
                    view.setSaveButtonEnabled(User.isFullNameValid(contactName))
                }
                .addTo(mainSubscription)

        dataManager.repositories().userRepository().findById(userPeer.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Setting the text also makes contactNameChanges emit, which updates
                    // contactName and the button state.
                    it.executeIfPresent { view.show(it.anyNameString) }
                }
                .addTo(mainSubscription)

        view.saveButtonClicks()
                .doOnNext {
                    // Disabled during the request so further taps are blocked.
                    view.setSaveButtonEnabled(false)
                }
                .flatMapSingle {
                    Timber.d("Save button click!")
                    dataManager.apis().contactApi().changeContactName(userPeer, contactName)
                            .observeOn(Schedulers.io())
                            .toSingleDefault(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { err ->
                    Timber.e(err, "Couldn't change contact name")
                    // After the error is shown and save is re-enabled, retry resubscribes to
                    // clicks so the next tap tries again.
                    view.showGenericError(R.string.common_network_error)
                    view.setSaveButtonEnabled(true)
                }
                .retry()
                .subscribe {
                    view.setSaveButtonEnabled(true)
                    view.goBack()
                }
                .addTo(mainSubscription)
    }

}
