/*
 * Builds YzerClientManager, the binding here with the most inputs. The constructor stores six
 * providers, for the Context, auth key source, Prefs, the YzerMessage subject, time and analytics,
 * without resolving any of them. Each get() resolves all six in declaration order and passes them
 * to the module's provideYzerClientManager, then null-checks the result. The Subject<YzerMessage>
 * comes from the graph, so the manager receives the same subject only if that binding yields a
 * shared instance.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;

import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.analytics.AnalyticsModule;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.local.Prefs;

import io.reactivex.subjects.Subject;

import javax.inject.Provider;

public final class ApplicationModule_ProvideYzerClientManagerFactory
    implements Factory<YzerClientManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AuthKeyProvider> authKeyProvider;

  private final Provider<Prefs> prefsProvider;

  /**
   * Holds the provider for the message subject. Its value reaches the manager unchanged as the
   * fifth argument.
   */
  private final Provider<Subject<YzerMessage>> yzerMessageSubjectProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<AnalyticsModule> analyticsModuleProvider;

  public ApplicationModule_ProvideYzerClientManagerFactory(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<AuthKeyProvider> authKeyProvider,
      Provider<Prefs> prefsProvider,
      Provider<Subject<YzerMessage>> yzerMessageSubjectProvider,
      Provider<TimeProvider> timeProvider,
      Provider<AnalyticsModule> analyticsModuleProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authKeyProvider = authKeyProvider;
    this.prefsProvider = prefsProvider;
    this.yzerMessageSubjectProvider = yzerMessageSubjectProvider;
    this.timeProvider = timeProvider;
    this.analyticsModuleProvider = analyticsModuleProvider;
  }

  @Override
  public YzerClientManager get() {
    // All six providers are read left to right before the module is called. If any provider
    // throws, the module method never runs.
    return provideYzerClientManager(
        module,
        contextProvider.get(),
        authKeyProvider.get(),
        prefsProvider.get(),
        yzerMessageSubjectProvider.get(),
        timeProvider.get(),
        analyticsModuleProvider.get());
  }

  /**
   * Takes the same arguments in the same order as the constructor. Reordering parameters here or
   * in the constructor would silently swap providers of matching types.
   */
  public static ApplicationModule_ProvideYzerClientManagerFactory create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<AuthKeyProvider> authKeyProvider,
      Provider<Prefs> prefsProvider,
      Provider<Subject<YzerMessage>> yzerMessageSubjectProvider,
      Provider<TimeProvider> timeProvider,
      Provider<AnalyticsModule> analyticsModuleProvider) {
    return new ApplicationModule_ProvideYzerClientManagerFactory(
        module,
        contextProvider,
        authKeyProvider,
        prefsProvider,
        yzerMessageSubjectProvider,
        timeProvider,
        analyticsModuleProvider);
  }

  public static YzerClientManager provideYzerClientManager(
      ApplicationModule instance,
      Context context,
      AuthKeyProvider authKeyProvider,
      Prefs prefs,
      Subject<YzerMessage> yzerMessageSubject,
      TimeProvider timeProvider,
      AnalyticsModule analyticsModule) {
    // Passes the six values in the order the module method declares and throws
    // NullPointerException with this message if the manager is null.
    return Preconditions.checkNotNull(
        instance.provideYzerClientManager(
            context, authKeyProvider, prefs, yzerMessageSubject, timeProvider, analyticsModule),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
