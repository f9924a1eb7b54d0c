/*
 * Presenter contract: an OK-press stream and a restart-to-first-screen callback.
 */
package im.yzer.chat.ui.delete.done

import im.yzer.chat.common.CommonView

import io.reactivex.Observable

interface DeleteAccountDoneView : CommonView {
    fun finishAllActivitiesAndLaunchFirstScreen()

    fun okClicks(): Observable<Any>
}
