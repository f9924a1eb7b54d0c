/*
 * Dagger factory for MessageConstructor: get() builds a new instance on each call with Prefs taken
 * from the provider, and newInstance builds one directly from a given Prefs.
 */
package im.yzer.chat.data.model.message;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class MessageConstructor_Factory implements Factory<MessageConstructor> {
  private final Provider<Prefs> prefsProvider;

  public MessageConstructor_Factory(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public MessageConstructor get() {
    return new MessageConstructor(prefsProvider.get());
  }

  public static MessageConstructor_Factory create(Provider<Prefs> prefsProvider) {
    return new MessageConstructor_Factory(prefsProvider);
  }

  public static MessageConstructor newInstance(Prefs prefs) {
    return new MessageConstructor(prefs);
  }
}
