/*
 * Contract for components that can be reset through a Completable; RxBase gives subclasses a
 * shared disposable container and resets by delegating to it.
 */
package im.yzer.chat.data.model;

import im.yzer.chat.util.rx.ResettableCompositeDisposable;

import io.reactivex.Completable;

public interface Resettable {
    Completable reset();

    class RxBase implements Resettable {
        protected final ResettableCompositeDisposable disposables = new ResettableCompositeDisposable();

        @Override
        public Completable reset() {
            return disposables.reset();
        }
    }
}
