/*
 * Sets the four injected fields of a BaseFragment from providers. injectMembers asks each provider
 * for a value on every call, in the order navigator, prefs, data manager, smile processor, and
 * hands it to the matching static setter. Those setters can also be used on their own to set one
 * field. They write the fields directly, which works because the fields are protected or public
 * and this class shares the fragment's package.
 */
package im.yzer.chat.common.fragment;

import dagger.MembersInjector;

import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.ui.view.smiles.SmileProcessor;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
    private final Provider<GlobalNavigator> globalNavigatorProvider;

    private final Provider<Prefs> prefsProvider;

    private final Provider<DataManager> dataManagerProvider;

    private final Provider<SmileProcessor> smileProcessorProvider;

    public BaseFragment_MembersInjector(
            Provider<GlobalNavigator> globalNavigatorProvider,
            Provider<Prefs> prefsProvider,
            Provider<DataManager> dataManagerProvider,
            Provider<SmileProcessor> smileProcessorProvider) {
        this.globalNavigatorProvider = globalNavigatorProvider;
        this.prefsProvider = prefsProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.smileProcessorProvider = smileProcessorProvider;
    }

    /**
     * Same as the constructor, but returned as the MembersInjector interface.
     */
    public static MembersInjector<BaseFragment> create(
            Provider<GlobalNavigator> globalNavigatorProvider,
            Provider<Prefs> prefsProvider,
            Provider<DataManager> dataManagerProvider,
            Provider<SmileProcessor> smileProcessorProvider) {
        return new BaseFragment_MembersInjector(
                globalNavigatorProvider, prefsProvider, dataManagerProvider, smileProcessorProvider);
    }

    /**
     * Whether each get() returns a shared or new instance depends on the provider's scope; if a
     * provider throws, the fields set before it stay set.
     */
    @Override
    public void injectMembers(BaseFragment instance) {
        injectGlobalNavigator(instance, globalNavigatorProvider.get());
        injectPrefs(instance, prefsProvider.get());
        injectDataManager(instance, dataManagerProvider.get());
        injectSmileProcessor(instance, smileProcessorProvider.get());
    }

    public static void injectGlobalNavigator(BaseFragment instance, GlobalNavigator globalNavigator) {
        instance.globalNavigator = globalNavigator;
    }

    public static void injectPrefs(BaseFragment instance, Prefs prefs) {
        instance.prefs = prefs;
    }

    public static void injectDataManager(BaseFragment instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }

    public static void injectSmileProcessor(BaseFragment instance, SmileProcessor smileProcessor) {
        instance.smileProcessor = smileProcessor;
    }
}
