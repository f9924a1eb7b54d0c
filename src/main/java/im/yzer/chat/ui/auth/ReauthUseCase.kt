/*
 * Produces a Maybe that emits the first reauthentication result other than UNSUCCESSFUL, delivered
 * on the main thread.
 */
package im.yzer.chat.ui.auth

import im.yzer.chat.api.client.update.ServerRequestProcessor
import im.yzer.chat.api.client.update.UpdateDataManager
import im.yzer.chat.data.service.auth.AuthService

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class ReauthUseCase(
    private val serverRequestProcessor: ServerRequestProcessor,
    private val authService: AuthService,
    private val updateDataManager: UpdateDataManager
) {
    fun tryToReauth(): Maybe<out Any> {
        // The boolean is read once, when tryToReauth is called. It triggers an immediate attempt
        // only if lastId is positive, and any resubscription reuses that value.
        return Observable.just(updateDataManager.lastId > 0)
            .filter { it }
            .mergeWith(serverRequestProcessor.serverRequestEvents().throttleFirst(5, TimeUnit.SECONDS).map {
                true
            })
            .concatMap { authService.reauthWithCurrentSession().toObservable() }
            .filter { it != AuthService.ReauthActionResult.UNSUCCESSFUL }
            .retry()
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
    }
}
