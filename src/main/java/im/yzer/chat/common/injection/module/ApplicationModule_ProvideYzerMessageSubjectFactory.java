/*
 * Provides the Subject<YzerMessage> by calling the module's provideYzerMessageSubject with no
 * inputs. Other bindings, such as the client manager, receive whatever this returns. Every get()
 * goes through the same null check.
 */
package im.yzer.chat.common.injection.module;

import chat.yzer.client.messages.YzerMessage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.Subject;

public final class ApplicationModule_ProvideYzerMessageSubjectFactory
    implements Factory<Subject<YzerMessage>> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideYzerMessageSubjectFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Subject<YzerMessage> get() {
    // Each call reaches the module method again, so sharing one subject depends on how the module
    // or graph scopes it.
    return provideYzerMessageSubject(module);
  }

  public static ApplicationModule_ProvideYzerMessageSubjectFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideYzerMessageSubjectFactory(module);
  }

  public static Subject<YzerMessage> provideYzerMessageSubject(ApplicationModule instance) {
    // A null subject throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideYzerMessageSubject(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
