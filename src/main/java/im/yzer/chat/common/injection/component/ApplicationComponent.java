/*
 * Declares the application-wide singleton graph built from ApplicationModule. Its provision
 * methods expose services such as the client manager, request processor, preferences, data manager
 * and loggers to dependent components. DaggerActivityComponent reads DataManager, Prefs,
 * SmileProcessor and YzerClientManager through these methods when it injects activities and
 * fragments.
 */
package im.yzer.chat.common.injection.component;

import android.os.PowerManager;

import dagger.Component;

import im.yzer.chat.ApplicationManager;
import im.yzer.chat.LogManager;
import im.yzer.chat.YzerApp;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.client.update.ServerRequestProcessor;
import im.yzer.chat.common.injection.module.ApplicationModule;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.log.RemoteLoggingManager;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.view.smiles.SmileProcessor;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
    ApplicationModule.class
})
public interface ApplicationComponent {

    // Neither this nor applicationManager() carries a qualifier, so both resolve to the same
    // ApplicationManager binding.
    ApplicationManager logout();

    PowerManager.WakeLock wakeLock();

    ApplicationManager applicationManager();

    SmileProcessor smileProcessor();

    YzerClientManager yzerClientManager();

    ServerRequestProcessor serverRequestProcessor();

    UiSingletonAccess uiSingletonAccess();

    Prefs prefs();

    DataManager dataManager();

    YzerApp application();

    LogManager logManager();

    RemoteLoggingManager remoteLoggingManager();
}
