/*
 * Logs out as one chain: mark self offline and stop reconnecting, end the server session, reset
 * local data, then run the after-logout hook and reconnect; each step starts only after the
 * previous one completes.
 */
package im.yzer.chat

import im.yzer.chat.api.client.YzerClientManager
import im.yzer.chat.api.client.update.ServerRequestProcessor
import im.yzer.chat.data.DataManager

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class ApplicationManager @Inject constructor(
  private val dataManager: DataManager,
  private val serverRequestProcessor: ServerRequestProcessor,
  private val yzerClientManager: YzerClientManager
) {

  fun logout(): Completable {
    // Logged when logout() is called; the steps below run only on subscription.
    Timber.d("Request to log out")
    return Completable
      .fromAction {
        Timber.d("Logout: marking offline")
        dataManager.modules().userModule().onlineSubModule().markMyselfOfflineAsync()
        yzerClientManager.stopReconnecting()
      }
      .flatMapCompletable {
        Timber.d("Logout: terminate current session")
        dataManager.authService
          .logout()
          .doOnError { e ->
            Timber.e(e, "Couldn't log out")
          }
          .onErrorComplete()
      }
      .observeOn(Schedulers.io())
      .flatMapCompletable {
        dataManager.resetAll()
      }
      .doOnComplete { yzerClientManager.onAfterLogout() }
      .doOnComplete { yzerClientManager.connect() }
  }
}
