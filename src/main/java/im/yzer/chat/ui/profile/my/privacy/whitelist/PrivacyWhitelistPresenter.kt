/*
 * Drives the call-privacy whitelist screen by keeping the shown users in step with stored privacy
 * settings and turning view events into whitelist API calls. Work runs on IO threads, and results
 * return to the main thread before they reach the view. All four subscriptions are added to
 * mainSubscription.
 */
package im.yzer.chat.ui.profile.my.privacy.whitelist

import android.os.Bundle
import im.yzer.chat.api.privacy.PrivacyApi
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.convert.ProtoPeerConverter
import im.yzer.chat.data.model.privacy.MyPrivacySettings
import im.yzer.chat.data.model.privacy.MyPrivacySettingsRepository
import im.yzer.chat.data.model.user.UserRepository
import im.yzer.chat.util.rx.with
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PrivacyWhitelistPresenter(
    private val myPrivacySettingsRepository: MyPrivacySettingsRepository,
    private val userRepository: UserRepository,
    private val privacyApi: PrivacyApi
) : Presenter.Base<PrivacyWhitelistView>() {

    override fun onViewCreated(args: Bundle?) {
        super.onViewCreated(args)

        // Each settings emission is reduced to its call whitelist, and each peer is loaded as a
        // user. switchMapMaybe drops a load still running when newer settings arrive.
        // flatMapSingle may return users in a different order than the peers. If any load fails,
        // the error is logged and that emission shows nothing, while monitoring goes on.
        myPrivacySettingsRepository.monitor()
            .map { it.callsPrivacySettings?.whitelistList ?: emptyList() }
            .switchMapMaybe { peers ->
                Observable.fromIterable(peers)
                    .flatMapSingle { peer -> userRepository.loadUser(ProtoPeerConverter.fromProtoUserPeer(peer)) }
                    .toList()
                    .toMaybe()
                    .doOnError(Timber::e)
                    .onErrorComplete()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showUsers(it) }, Timber::e)
            .with(mainSubscription)

        view.addUsers()
            .observeOn(Schedulers.io())
            .flatMapMaybe {
                // One API call carries the whole picked list. On failure the error is logged and
                // the event dropped, so later add events are still sent.
                privacyApi.addToCallWhitelist(it)
                    .toSingleDefault(it)
                    .toMaybe()
                    .doOnError(Timber::e)
                    .onErrorComplete()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.d("Added peers to whitelist %s", it)
            }, Timber::e)
            .with(mainSubscription)

        view.addClicks()
            .observeOn(Schedulers.io())
            .flatMapSingle {
                // The whitelist is read once per click so the picker can exclude peers already on
                // it. An empty load() falls back to a default MyPrivacySettings instead of
                // skipping the click.
                myPrivacySettingsRepository.load()
                    .switchIfEmpty(Single.just(MyPrivacySettings()))
                    .map { it.callsPrivacySettings?.whitelistList ?: emptyList() }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.d("Peers to exclude %s", it)
                view.showContactsPicker(ProtoPeerConverter.fromProtoUserPeerList(it))
            }, Timber::e)
            .with(mainSubscription)

        view.removeUser()
            .observeOn(Schedulers.io())
            .flatMapMaybe {
                // The API takes a list, so the single peer is wrapped in one. Errors are swallowed
                // as in the add stream, so later removals keep working.
                privacyApi.removeFromCallWhitelist(listOf(it))
                    .toSingleDefault(it)
                    .toMaybe()
                    .doOnError(Timber::e)
                    .onErrorComplete()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.d("Removed peers from whitelist %s", it)
            }, Timber::e)
            .with(mainSubscription)
    }

}
