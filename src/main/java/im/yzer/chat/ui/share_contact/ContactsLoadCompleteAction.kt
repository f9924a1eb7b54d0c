/*
 * An RxJava completion action whose only effect is a debug log line.
 */
package im.yzer.chat.ui.share_contact

import io.reactivex.functions.Action

import timber.log.Timber

object ContactsLoadCompleteAction : Action {
    override fun run() {
        Timber.d("loadContacts onComplete")
    }
}
