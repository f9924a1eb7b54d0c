/*
 * Defines the screen lifecycle a presenter receives and a base class that turns those callbacks
 * into disposable scopes and lifecycle signals. Base keeps three CompositeDisposable scopes: one
 * for onViewCreated to onDestroy, one rebuilt from registered providers on every onResume and
 * disposed on onPause, and one for bindView to unbindView. Each callback also feeds an AndroidX
 * LifecycleRegistry and a BehaviorRelay of LifecycleEvent. onResume must come before onPause, and
 * bindView before unbindView, because the teardown methods dispose what those created.
 */
package im.yzer.chat.common;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.data.DataManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

public interface Presenter {
    void onViewCreated(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    abstract class InjectableBase implements Presenter {

        @Inject
        public DataManager dataManager;

        public InjectableBase() {
        }
    }

    interface SingleViewAware<T> extends Presenter {
        void bindView(T view);

        void unbindView();
    }

    class Base<T>
            extends InjectableBase implements SingleViewAware<T>, LifecycleOwner {

        public enum LifecycleEvent {
            BIND_VIEW, VIEW_CREATED, ON_RESUME, ON_PAUSE, UNBIND_VIEW, ON_DESTROY;

            public boolean isResumed() {
                // Relies on constant order: ON_RESUME has ordinal 2 and ON_PAUSE has ordinal 3, so
                // the range [2, 3) holds only ON_RESUME. Reordering the constants changes the
                // answer.
                return this.ordinal() >= ON_RESUME.ordinal() && this.ordinal() < ON_PAUSE.ordinal();
            }
        }

        /**
         * Starts as nullView(), which returns null here. Subclasses can override nullView so the
         * view stays non-null before bind and after unbind.
         */
        public T view = nullView();

        public CompositeDisposable mainSubscription;
        protected CompositeDisposable pauseResumeSubscription;
        protected CompositeDisposable bindUnbindSubscription;
        /**
         * Insertion order fixes the order of resubscription, and registering the same Provider
         * twice adds it once. Registrations stay across pause and resume cycles.
         */
        private Set<Provider<Disposable>> pauseResumeSubscriptionProviders = new LinkedHashSet<>();
        /**
         * A BehaviorRelay replays the latest event to new subscribers, so late observers still
         * learn the current stage.
         */
        protected Relay<LifecycleEvent> lifecycleRelay = BehaviorRelay.create();
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public void onViewCreated(Bundle savedInstanceState) {
            this.mainSubscription = new CompositeDisposable();

            this.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            this.lifecycleRelay.accept(LifecycleEvent.VIEW_CREATED);
        }

        public void registerPauseResumeObservableSubscription(Provider<Disposable> subscriptionProvider) {
            // A provider registered while resumed is not subscribed until the next onResume.
            this.pauseResumeSubscriptionProviders.add(subscriptionProvider);
        }

        @Override
        public void onStart() {
            this.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }

        @Override
        public void onResume() {
            // A new composite is needed each time because onPause disposes the old one, and a
            // disposed CompositeDisposable disposes anything added to it.
            this.pauseResumeSubscription = new CompositeDisposable();

            for (Provider<Disposable> subscriptionProvider : this.pauseResumeSubscriptionProviders) {
                this.pauseResumeSubscription.add(subscriptionProvider.get());
            }

            this.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            this.lifecycleRelay.accept(LifecycleEvent.ON_RESUME);
        }

        @Override
        public void onPause() {
            this.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            this.lifecycleRelay.accept(LifecycleEvent.ON_PAUSE);
            // The pause signals go out before disposal, so observers of ON_PAUSE run while the
            // resume-scoped subscriptions are still alive.
            this.pauseResumeSubscription.dispose();
            this.pauseResumeSubscription = null;
        }

        @Override
        public void onStop() {
            this.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }

        @Override
        public void bindView(T view) {
            this.bindUnbindSubscription = new CompositeDisposable();
            this.view = view;
        }

        @Override
        public void unbindView() {
            // UNBIND_VIEW is emitted after the binding's disposables are gone but before the view
            // reference is reset, so listeners can still reach the view.
            this.bindUnbindSubscription.dispose();
            this.bindUnbindSubscription = null;

            this.lifecycleRelay.accept(LifecycleEvent.UNBIND_VIEW);

            this.view = nullView();
        }

        @SuppressWarnings("checkstyle:finalclass")
        @Override
        public void onDestroy() {
            this.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            this.lifecycleRelay.accept(LifecycleEvent.ON_DESTROY);

            // The null check covers onDestroy arriving without an earlier onViewCreated.
            if (this.mainSubscription != null) {
                // Disposal runs on the calling thread, so dispose callbacks run before this
                // returns.
                this.mainSubscription.dispose();
            }
        }

        @Override
        public Lifecycle getLifecycle() {
            return this.registry;
        }

        protected T nullView() {
            return null;
        }
    }
}
