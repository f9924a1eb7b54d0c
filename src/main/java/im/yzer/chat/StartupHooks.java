/*
 * Groups independent hooks that each take the application component and set up long-lived Rx
 * subscriptions at startup. Most of them wait on observeOnRegisteredAndConnected, which emits true
 * each time the user becomes both registered and connected after not being so, which means once
 * per login or reconnect. The others react to foreground changes or to incoming calls. No
 * Disposable is kept, so each subscription lasts as long as the process.
 */
package im.yzer.chat;

import android.os.Process;

import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.common.injection.component.ApplicationComponent;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.call.CallEvent;
import im.yzer.chat.data.model.user.OnlineSubModule;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.service.auth.AuthServiceImpl;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.util.rx.Visitable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class StartupHooks {

    /**
     * Unit of startup work that receives the application component.
     */
    interface StartupHook {
        void run(ApplicationComponent appComponent);
    }

    static class ClientStartupHook implements StartupHook {

        @Override
        public void run(ApplicationComponent appComponent) {

            // init
            appComponent.serverRequestProcessor();

            // The client connects before the subscriptions below are made; they learn connection
            // state through monitorConnection, not from this call.
            final YzerClientManager client = appComponent.yzerClientManager();
            client.connect();
            final DataManager dataManager = appComponent.dataManager();

            // Runs on each transition into registered-and-connected, notifying the modules before
            // analytics.
            observeOnRegisteredAndConnected(appComponent)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .filter(x -> x)
                    .subscribe(x -> {
                        dataManager.modules().onConnectedAndAuthorized();
                        dataManager.analyticsManager().onConnectedAndAuthorized();
                    }, Timber::e);

            // On session eviction all local data is reset and then the process is killed. If the
            // reset fails, the error is logged and the process is killed anyway, so eviction
            // always ends the process.
            client.getSessionEvictedEvents()
                    .flatMapSingle(x -> appComponent.dataManager().resetAll().toSingleDefault(x))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe(x -> Process.killProcess(Process.myPid()), e -> {
                        Timber.e(e, "onSessionEvicted");
                        Process.killProcess(Process.myPid());
                    });
        }
    }

    static class OnlineUpdateStartupHook implements StartupHook {
        @Override
        public void run(ApplicationComponent appComponent) {
                final UserModule userModule = appComponent.dataManager().modules().userModule();
                // Peer online statuses are requeried on every reconnect. A failed load is logged
                // and skipped until the next reconnect.
                observeOnRegisteredAndConnected(appComponent)
                        .flatMapMaybe(x -> userModule.userRepository().loadAllPeers()
                                .doOnError(e -> Timber.e(e, "Couldn't update online statuses for contacts"))
                                .toMaybe()
                                .onErrorComplete())
                        .subscribe(list -> {
                                    // Receives only successful loads, because load failures are
                                    // turned into completion upstream; the error handler catches
                                    // failures outside the load.
                                    userModule.onlineSubModule().queryOnlineAsync(list);
                        }, e -> {
                                    Timber.e(e, "Couldn't update online statuses for contacts");
                        }
                );
        }
    }

    static class ContactImportInstallingHook implements StartupHook {

        @Override
        public void run(ApplicationComponent appComponent) {
            // Called on every registered-and-connected transition, so importContactsOnce is
            // invoked again after each reconnect.
            observeOnRegisteredAndConnected(appComponent)
                    .subscribe(x ->
                            appComponent.dataManager().contactBookService()
                                    .importContactsOnce());
        }
    }

    static class RegisterPushTokenHook implements StartupHook {

        @Override
        public void run(ApplicationComponent appComponent) {
            // Push registration is requested again after every reconnect or login.
            observeOnRegisteredAndConnected(appComponent)
                    .subscribe(x ->
                            appComponent.dataManager().getAuthService().registerPushAsync());
        }
    }

    static class ScheduleUpdateOnlineStatusOnAppBgFg implements StartupHook {

        @Override
        public void run(ApplicationComponent appComponent) {
            final OnlineSubModule onlineSubModule = appComponent.dataManager()
                    .modules()
                    .userModule()
                    .onlineSubModule();

            // switchMap drops any pending registration check when the foreground state changes. A
            // value passes only if the user is registered, and distinctUntilChanged suppresses
            // repeats. For example, foreground while registered calls markMyselfOnlineAsync(true),
            // and going to background then calls it with false.
            appComponent.application()
                    .foregroundStatusObservable()
                    .observeOn(Schedulers.computation())
                    .switchMap(x -> appComponent.dataManager().getAuthService()
                            .isRegistered()
                            .filter(y -> y)
                            .map(__ -> x)
                            .toObservable())
                    .distinctUntilChanged()
                    .subscribe(onlineSubModule::markMyselfOnlineAsync, Timber::e);
        }
    }

    static class RecheckNetworkStatusOnAppForeground implements StartupHook {

        @Override
        public void run(ApplicationComponent appComponent) {
            final YzerClientManager client = appComponent.yzerClientManager();
            // isConnected is checked when each foreground event arrives. The network recheck and
            // reconnect run on the main thread, and only when coming to foreground while
            // disconnected.
            appComponent.application()
                    .foregroundStatusObservable()
                    .filter(x -> x)
                    .filter(x -> !client.isConnected())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> client.recheckNetworkAndReconnect(), Timber::e);
        }
    }

    static class ListenToIncomingCalls implements StartupHook {

        @Override
        public void run(ApplicationComponent appComponent) {
            // The visitor consumer sends Callback events to open the call screen as a new task,
            // using the application context.
            appComponent.dataManager().modules().callsModule().callEvents()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Visitable.Util.consumer(
                        (CallEvent.Callback) incomingCall -> {
                            CallActivity.openCallAsNewTask(appComponent.application(), incomingCall.callRef);
                        }));
        }
    }

    /**
     * combineLatest needs a value from each source before it emits. distinctUntilChanged followed
     * by the filter lets true through only on entry into registered-and-connected. For example,
     * with auth true and connection going from false to true it emits once, and a drop followed by
     * a return emits again.
     */
    private static Observable<Boolean> observeOnRegisteredAndConnected(ApplicationComponent appComponent) {
        return Observable.combineLatest(
                appComponent.dataManager().getAuthService().observeAuthStatusChanges(),
                appComponent.yzerClientManager().monitorConnection(),
                (a, b) -> a && b)
                .distinctUntilChanged()
                .filter(x -> x)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());
    }

    /**
     * Same chain as the overload above, built from an auth service and a client passed in
     * directly.
     */
    private static Observable<Boolean> observeOnRegisteredAndConnected(AuthServiceImpl authServiceImpl, YzerClientManager yzerClientManager) {
        return Observable.combineLatest(
                authServiceImpl.observeAuthStatusChanges(),
                yzerClientManager.monitorConnection(),
                (a, b) -> a && b)
                .distinctUntilChanged()
                .filter(x -> x)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());
    }
}
