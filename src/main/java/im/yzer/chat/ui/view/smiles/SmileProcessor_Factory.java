package im.yzer.chat.ui.view.smiles;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. get() builds a new SmileProcessor on every call; the component scopes it.
 */
public final class SmileProcessor_Factory implements Factory<SmileProcessor> {
  private final Provider<Context> contextProvider;

  public SmileProcessor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SmileProcessor get() {
    return newInstance(contextProvider.get());
  }

  public static SmileProcessor_Factory create(Provider<Context> contextProvider) {
    return new SmileProcessor_Factory(contextProvider);
  }

  public static SmileProcessor newInstance(Context context) {
    return new SmileProcessor(context);
  }
}
