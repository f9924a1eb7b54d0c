/*
 * Dagger factory for ContactBookService. It holds one provider per constructor argument, and get
 * resolves each provider in argument order, then builds the service through newInstance. create
 * and the constructor are the same thing. Nothing is cached here: each get call builds a new
 * service, so any single-instance guarantee has to come from whatever wraps this factory.
 */
package im.yzer.chat.data.model.contact;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.contact.ContactApi;
import im.yzer.chat.data.local.RawByteFileStorage;
import im.yzer.chat.system.phonebook.PhoneBookProvider;

import javax.inject.Provider;

public final class ContactBookService_Factory implements Factory<ContactBookService> {
  private final Provider<RawByteFileStorage> storageProvider;

  private final Provider<PhoneBookProvider> phoneBookProvider;

  private final Provider<ContactApi> contactApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public ContactBookService_Factory(Provider<RawByteFileStorage> storageProvider,
      Provider<PhoneBookProvider> phoneBookProvider, Provider<ContactApi> contactApiProvider,
      Provider<Context> contextProvider, Provider<AnalyticsManager> analyticsManagerProvider) {
    this.storageProvider = storageProvider;
    this.phoneBookProvider = phoneBookProvider;
    this.contactApiProvider = contactApiProvider;
    this.contextProvider = contextProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public ContactBookService get() {
    // Each provider's get is called at this point, so the argument values come from the providers
    // at that moment and not when the factory was created.
    return newInstance(storageProvider.get(), phoneBookProvider.get(), contactApiProvider.get(), contextProvider.get(), analyticsManagerProvider.get());
  }

  public static ContactBookService_Factory create(Provider<RawByteFileStorage> storageProvider,
      Provider<PhoneBookProvider> phoneBookProvider, Provider<ContactApi> contactApiProvider,
      Provider<Context> contextProvider, Provider<AnalyticsManager> analyticsManagerProvider) {
    return new ContactBookService_Factory(storageProvider, phoneBookProvider, contactApiProvider, contextProvider, analyticsManagerProvider);
  }

  /**
   * Kept static so callers that already hold the arguments can build the service without going
   * through providers.
   */
  public static ContactBookService newInstance(RawByteFileStorage storage,
      PhoneBookProvider phoneBookProvider, ContactApi contactApi, Context context,
      AnalyticsManager analyticsManager) {
    return new ContactBookService(storage, phoneBookProvider, contactApi, context, analyticsManager);
  }
}
