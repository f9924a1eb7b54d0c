package im.yzer.chat.ui.profile.qr

import im.yzer.chat.data.link.LinkGenerator
import im.yzer.chat.data.model.channel.Channel
import im.yzer.chat.data.model.user.User
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Encapsulates logic of Show QR button ([install]) handling clicks
 * of QR button and redirects to Show QR screen with displaying
 * a bitmap of the corresponding link
 */
interface ShowQrComponentContract {

    /**
     * Responds to clicks by opening the View QR screen for the link
     *
     * @param getLink - a single that emits a full URL
     * @return disposable that will react on clicks and unsubscribe from it
     */
    fun install(getLink: Single<String>): Disposable

    /**
     * Responds to clicks by opening the View QR screen for the link
     *
     * @param getLink - a function that returns a full URL
     * @return disposable that will react on clicks and unsubscribe from it
     */
    fun install(getLink: () -> String): Disposable = install(Single.fromCallable(getLink))

    /**
     * @return disposable that will react on clicks and unsubscribe from it
     */
    fun installForChannel(
        linkGenerator: LinkGenerator,
        getChannel: () -> Channel
    ): Disposable = install { linkGenerator.getChannelLink(getChannel()) }

    /**
     * @return disposable that will react on clicks and unsubscribe from it
     */
    fun installForGroup(linkSingle: Single<String>): Disposable = install(linkSingle)

    /**
     * @return disposable that will react on clicks and unsubscribe from it
     */
    fun installForUser(
        linkGenerator: LinkGenerator,
        getUser: () -> User
    ): Disposable = install { linkGenerator.getUserLink(getUser()) }

}
