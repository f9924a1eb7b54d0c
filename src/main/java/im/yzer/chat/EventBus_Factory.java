/*
 * Factory for EventBus that is itself a shared singleton, yet it builds a new EventBus on every
 * get and newInstance call.
 */
package im.yzer.chat;

import dagger.internal.Factory;

public final class EventBus_Factory implements Factory<EventBus> {
  private static final EventBus_Factory INSTANCE = new EventBus_Factory();

  @Override
  public EventBus get() {
    return new EventBus();
  }

  public static EventBus_Factory create() {
    return INSTANCE;
  }

  public static EventBus newInstance() {
    return new EventBus();
  }
}
