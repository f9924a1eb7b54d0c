/*
 * Loads the peer's translation settings on an IO thread, keeping an unchanged snapshot and a
 * working copy that the toggle and language streams edit in place, redrawing after each edit. On
 * save, the snapshot and the working copy are compared to choose which translate API calls to
 * make. An analytics event is then sent and the dialog is hidden. Toggle or language events that
 * arrive before loading finishes are ignored, because the working copy is still null.
 */
package im.yzer.chat.ui.chat.translation

import android.os.Bundle

import im.yzer.chat.R
import im.yzer.chat.api.proto.Peers.PeerType
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.peer.Peer
import im.yzer.chat.data.model.translate.TranslateSettings

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class TranslationSettingsDialogPresenter(
    private val peer: Peer
) : Presenter.Base<TranslationSettingsDialogView>() {
    private var savedSettings: TranslateSettings? = null
    private var settings: TranslateSettings? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        dataManager.repositories().translateSettingsRepository().getOrDefault(peer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The snapshot is a separate instance because the working copy is later mutated in
                // place; sharing one object would mean the save comparison never sees a
                // difference.
                savedSettings = TranslateSettings(peer, it.language, it.isEnabled)
                settings = it
                view.showSettings(it)
            }, { Timber.e(it) })
            .addTo(mainSubscription)

        view.enabled()
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ enabled ->
                settings?.let {
                    it.isEnabled = enabled
                    view.showSettings(it)
                }
            }, { Timber.e(it) })
            .addTo(mainSubscription)

        view.language()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ language ->
                settings?.let {
                    it.language = language
                    view.showSettings(it)
                }
            }, { Timber.e(it) })
            .addTo(mainSubscription)

        val translateApi = dataManager.apis().translateApi()

        view.save()
            .filter { settings != null }
            .observeOn(Schedulers.io())
            .flatMapSingle {
                // Chooses the API call from the difference between the saved and the edited settings
                (when {
                    // Turning translation off while also picking another language disables first
                    // and then stores the new language. For example, saved enabled with language A
                    // and edited to disabled with language B gives disable followed by
                    // changeLanguage(B).
                    savedSettings?.isEnabled == true && settings?.isEnabled == false -> {
                        if (savedSettings?.language == settings?.language) {
                            translateApi.disableTranslate(peer)
                        } else {
                            translateApi.disableTranslate(peer)
                                .andThen(translateApi.changeLanguage(peer, settings!!.language))
                        }
                    }
                    // Enabling passes the edited language in the same call, so no separate
                    // language change is sent.
                    savedSettings?.isEnabled == false && settings?.isEnabled == true -> {
                        translateApi.enableTranslate(peer, settings!!.language)
                    }
                    // Reached only when neither on/off switch above matched, so a language
                    // difference alone sends one changeLanguage call.
                    savedSettings?.language != settings?.language -> {
                        translateApi.changeLanguage(peer, settings!!.language)
                    }
                    else -> Completable.complete()
                }).toSingleDefault(settings)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                Timber.e(it)
                view.showGenericError(R.string.common_network_error)
            }
            .retry()
            .subscribe({
                Timber.d("Saved settings $it")
                it?.let { settings ->
                    dataManager.analyticsManager()
                        .switchChatTranslations(settings.isEnabled,
                            settings.language.name,
                            when (settings.peer.type) {
                                // The peer type is mapped to the label string that the analytics
                                // call takes.
                                PeerType.USER -> "p2p"
                                PeerType.GROUP -> "group"
                                PeerType.CHANNEL -> "channel"
                            }, "header")
                    view.hide()
                } ?: view.hide()
            }, {
                Timber.e(it)

                view.showGenericError(R.string.common_network_error)
            })
            .addTo(mainSubscription)
    }
}
