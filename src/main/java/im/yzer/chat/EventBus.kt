/*
 * Broadcasts any posted object to current subscribers through a PublishSubject; listeners filter
 * by type, and events posted before subscribing are not replayed.
 */
package im.yzer.chat

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventBus @Inject constructor() {

  private val _events: PublishSubject<Any> = PublishSubject.create()
  val events: Observable<Any>
    get() = _events

  fun postEvent(event: Any) {
    _events.onNext(event)
  }

  inline fun <reified T : Any> listenEvents(): Observable<T> {
    return events.ofType(T::class.java)
  }
}
