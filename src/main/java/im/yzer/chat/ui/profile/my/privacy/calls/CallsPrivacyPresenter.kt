/*
 * Drives the calls-privacy screen from two streams, both disposed with mainSubscription. The first
 * watches stored settings and turns them into the selected option and the whitelist's visibility.
 * The second sends each row click to the server with the current whitelist, then shows the result
 * directly. Only the click path sets forceNoOneBut, and the monitor path reads it.
 */
package im.yzer.chat.ui.profile.my.privacy.calls

import android.os.Bundle

import im.yzer.chat.api.privacy.PrivacyApi
import im.yzer.chat.api.proto.Peers
import im.yzer.chat.api.proto.Privacy
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.privacy.MyPrivacySettings
import im.yzer.chat.data.model.privacy.MyPrivacySettingsRepository
import im.yzer.chat.util.rx.with

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class CallsPrivacyPresenter(
    private val privacySettingsRepository: MyPrivacySettingsRepository,
    private val privacyApi: PrivacyApi
) : Presenter.Base<CallsPrivacyView>() {

    // Keeps NO_ONE_BUT selected after the user picks it, even while the whitelist is still empty
    private var forceNoOneBut = false

    override fun onViewCreated(arguments: Bundle?) {
        super.onViewCreated(arguments)

        privacySettingsRepository.monitor()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val settings = it.callsPrivacySettings
                // Missing calls settings count as EVERYONE with no whitelist.
                val allow = settings?.allow ?: Privacy.Allow.EVERYONE
                // Passing 1 makes toAllowExt pick NO_ONE_BUT over NO_ONE. For example, NONE with
                // an empty whitelist right after the user chose NO_ONE_BUT stays NO_ONE_BUT, and
                // the real count of 0 is still shown.
                val whiteListSize = if (forceNoOneBut) {
                    1
                } else {
                    settings?.whitelistCount ?: 0
                }
                val allowExt = allow.toAllowExt(whiteListSize)
                view.setAllowExt(allowExt)
                if (allowExt == AllowExt.NO_ONE_BUT) {
                    view.showWhiteList(settings?.whitelistCount ?: 0)
                } else {
                    view.hideWhiteList()
                }
            }, { err -> Timber.e(err) })
            .with(mainSubscription)

        // Moves to io first, so the repository load and the API call run off the main thread.
        view.allowClicks()
            .observeOn(Schedulers.io())
            .flatMapMaybe { allowExt ->
                privacySettingsRepository.load()
                    .switchIfEmpty(Single.just(MyPrivacySettings()))
                    .flatMap { currentSettings ->
                        val newWhiteList: List<Peers.UserPeer> = if (allowExt != AllowExt.NO_ONE_BUT) {
                            emptyList()
                        } else {
                            currentSettings.callsPrivacySettings?.whitelistList ?: emptyList()
                        }
                        privacyApi.updateCallsPrivacy(allowExt.allow, newWhiteList)
                            .toSingleDefault(allowExt to newWhiteList)
                    }
                    .toMaybe()
                    .doOnError { err -> Timber.e(err) }
                    .onErrorComplete()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (allowExt, whiteList) ->
                forceNoOneBut = allowExt == AllowExt.NO_ONE_BUT
                view.setAllowExt(allowExt)
                if (allowExt == AllowExt.NO_ONE_BUT) {
                    view.showWhiteList(whiteList.size)
                } else {
                    view.hideWhiteList()
                }
            }, { err -> Timber.e(err) })
            .with(mainSubscription)
    }
}
