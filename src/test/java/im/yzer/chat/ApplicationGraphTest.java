/*
 * Checks that each accessor of the application component returns an object and that two accessors
 * share one instance. It also checks that repositories reached through DataManager can write and
 * read.
 */
package im.yzer.chat;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.injection.component.ApplicationComponent;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.dialog.DialogExt;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * YzerApp builds DaggerApplicationComponent in onCreate; every binding of the graph is resolved
 * here, and the dialog and country stores reached through it work on the app's databases.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationGraphTest {

    @Test
    public void yzerAppBuildsTheWholeGraph() {
        YzerApp app = (YzerApp) RuntimeEnvironment.getApplication();
        ApplicationComponent component = app.getComponent();

        // The component hands back the very application that built it.
        assertSame(app, component.application());
        // Both accessors must yield the same object, so logout is served by the application
        // manager.
        assertSame(component.applicationManager(), component.logout());
        assertNotNull(component.wakeLock());
        assertNotNull(component.smileProcessor());
        assertNotNull(component.yzerClientManager());
        assertNotNull(component.serverRequestProcessor());
        assertNotNull(component.uiSingletonAccess());
        assertNotNull(component.prefs());
        assertNotNull(component.logManager());
        assertNotNull(component.remoteLoggingManager());

        DataManager dataManager = component.dataManager();
        // The loop forces every resettable repository to be created.
        for (Resettable repository : dataManager.repositories().allResettable()) {
            assertNotNull(repository);
        }
        assertNotNull(dataManager.modules().notificationModule());
        assertNotNull(dataManager.modules().dialogModule().typing());
        assertNotNull(dataManager.contactBookService());

        Peer peer = new Peer(42, 7, Peers.PeerType.USER);
        DialogRepository dialogs = dataManager.repositories().dialogRepository();
        // The work runs on the io scheduler, and the test blocks until the write completes; the
        // callback sets both unread counts to 2.
        dialogs.getOrCreateLocalAndUpdate(peer, dialog -> dialog.setBothUnreadCounts(2))
                .subscribeOn(Schedulers.io()).blockingAwait();
        List<DialogExt> list = dialogs.loadDialogs().subscribeOn(Schedulers.io()).blockingFirst();
        // The new dialog is expected first in the list, with its local unread count of 2.
        assertEquals(peer, list.get(0).getPeer());
        assertEquals(2, list.get(0).getDialog().getLocalUnreadCount());

        // Phone code "7" must map to the country whose short name is "RU"; the lookup's result is
        // unwrapped with get.
        assertEquals("RU", dataManager.repositories().countryRepository()
                .getCountryByPhoneCode("7").subscribeOn(Schedulers.io()).blockingGet().get().shortName);
    }
}
