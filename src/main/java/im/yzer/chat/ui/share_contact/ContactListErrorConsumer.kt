/*
 * Logs any Throwable it receives at error level, with a fixed contact-list message.
 */
package im.yzer.chat.ui.share_contact

import io.reactivex.functions.Consumer

import timber.log.Timber

object ContactListErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error, "Couldn't display contact list")
    }
}
