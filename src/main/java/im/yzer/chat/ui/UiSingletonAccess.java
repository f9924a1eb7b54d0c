package im.yzer.chat.ui;

import android.os.PowerManager;

import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.notification.NotificationModule;
import im.yzer.chat.notification.NotificationProvider;
import im.yzer.chat.system.audio.AudioModule;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Access to UI-relevant components of DataManager that doesn't require Dagger.
 * This is DataManager singleton for the UI layer.
 * Can be used by fragments, presenters and any other place that is difficult to get access to
 * inject dependencies by Dagger.
 * For example, in RecyclerView.ViewHolder it's difficult to get access to dependency injection
 * mechanisms without creating new scope or having Context. It's easy to access singletons instead.
 * Prefer Dagger injections or local instances, and use this only if other ways are really irrelevant.
 */
@Singleton
public class UiSingletonAccess {

    /**
     * Set only by the constructor. Every static accessor below throws NullPointerException until
     * one instance has been built.
     */
    private static UiSingletonAccess INSTANCE;

    // Make instance constructed by Dagger
    @Inject
    public UiSingletonAccess() {
        // The instance is published before field injection runs, so until then the static
        // accessors see a null dataManager. A later construction replaces the earlier instance.
        INSTANCE = this;
    }

    //See DataManager class for description.
    @Inject
    public DataManager dataManager;

    @Inject
    public PowerManager.WakeLock wakeLock;

    /**
     * Every accessor reads INSTANCE at call time, so it always reflects the most recently
     * constructed instance.
     */
    public static DataManager dataManager() {
        return INSTANCE.dataManager;
    }

    public static PowerManager.WakeLock wakeLock() {
        return INSTANCE.wakeLock;
    }

    /**
     * Modules and repositories are fetched through DataManager on each call rather than cached
     * here.
     */
    public static MessageModule messageModule() {
        return INSTANCE.dataManager.modules().messageModule();
    }

    public static DialogModule dialogModule() {
        return INSTANCE.dataManager.modules().dialogModule();
    }

    public static FileModule fileModule() {
        return INSTANCE.dataManager.modules().fileModule();
    }

    public static AudioModule audioModule() {
        return INSTANCE.dataManager.modules().audioModule();
    }

    public static UserRepository userRepository() {
        return INSTANCE.dataManager.repositories().userRepository();
    }

    public static UserModule userModule() {
        return INSTANCE.dataManager.modules().userModule();
    }

    public static GroupRepository groupRepository() {
        return INSTANCE.dataManager.repositories().groupRepository();
    }

    public static ChannelRepository channelRepository() {
        return INSTANCE.dataManager.repositories().channelRepository();
    }

    public static NotificationProvider notificationProvider() {
        return INSTANCE.dataManager.notificationProvider();
    }

    public static NotificationModule notificationModule() {
        return INSTANCE.dataManager.modules().notificationModule();
    }

    public static CallModule callModule() {
        return INSTANCE.dataManager.modules().callsModule();
    }

}
