/*
 * Builds a tree of app modules. Each Base keeps a set of submodules and forwards the
 * connected-and-authorized, reset and uncaught-exception events to all of them as one Completable.
 * A reset first clears this module's own disposables and then resets its submodules.
 */
package im.yzer.chat.data.model;

import android.annotation.SuppressLint;
import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Set;

public interface YzerModule extends Resettable {
    Completable onConnectedAndAuthorized();

    Completable onUncaughtException(Throwable e);

    abstract class Base extends Resettable.RxBase implements YzerModule {
        /**
         * A set, so registering the same submodule twice keeps only one entry; iteration order is
         * not defined.
         */
        private final Set<YzerModule> submodules = new HashSet<>();

        @SuppressLint("LogNotTimber")
        public Base() {
            Log.d("YzerModule", "APP_ON_CREATE| Creating module " + this.getClass().getSimpleName());
        }

        @Override
        public Completable onConnectedAndAuthorized() {
            return submodulesObservable().flatMapCompletable(YzerModule::onConnectedAndAuthorized);
        }

        protected void registerSubmodules(YzerModule... submodules) {
            for (YzerModule submodule : submodules) {
                registerSubmodule(submodule);
            }
        }

        /**
         * A module may not register itself, because every forwarded event would then recurse back
         * into the same module.
         */
        protected void registerSubmodule(YzerModule submodule) {
            if (submodule != this) {
                submodules.add(submodule);
            } else {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public Completable reset() {
            // andThen starts the submodule resets only after this module's own reset completes; an
            // error in that first step skips them.
            return super.reset().andThen(submodulesObservable().flatMapCompletable(Resettable::reset));
        }

        @Override
        public Completable onUncaughtException(Throwable e) {
            return submodulesObservable().flatMapCompletable(yzerModule -> yzerModule.onUncaughtException(e));
        }

        /**
         * fromIterable reads the set at subscription time, so submodules registered after a
         * Completable is built but before it is subscribed are still included.
         */
        private Observable<YzerModule> submodulesObservable() {
            return Observable.fromIterable(submodules);
        }
    }
}
