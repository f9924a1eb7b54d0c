/*
 * A codec that hands its behaviour to a replaceable state object: encode, decode and every
 * lifecycle event go to the current state together with this codec and the context, and transition
 * swaps in a new state. The state field is volatile, so a swap made under the lock is seen by
 * threads that read it without locking.
 */
package chat.yzer.client.internal.transport.handler;

import chat.yzer.client.internal.transport.ClientContext;

import io.reactivex.subjects.CompletableSubject;

import timber.log.Timber;

public abstract class FSMMessageCodec<Message> extends MessageCodec<Message> {

  /**
   * Handlers receive the concrete codec as Context, so they can reach its members and start
   * transitions.
   */
  public interface State<Message, Context extends FSMMessageCodec<Message>> {

    Message decode(Context context, ClientContext clientContext, Message packet);

    Message encode(Context context, ClientContext clientContext, Message packet, CompletableSubject subject);

    void onConnected(Context context, ClientContext clientContext);

    void onDisconnected(Context context, ClientContext clientContext);

    void onError(Context context, ClientContext clientContext, Throwable cause);

    void handleUserEvent(Context context, ClientContext clientContext, Object event);
  }

  /**
   * Serializes transitions, so the runnable and state swap of one transition never interleave with
   * another's.
   */
  private final Object TRANSITION_LOCK = new Object();

  private volatile State<Message, ?> currentState;

  public FSMMessageCodec(State<Message, ?> initialState) {
    currentState = initialState;
  }

  /**
   * The runnable runs before the swap, so during it state() still reports the old state. The
   * returned value is read after the lock is released, so a concurrent transition may already have
   * replaced it.
   */
  protected State<Message, ?> transition(State<Message, ?> toState, Runnable runnable) {
    synchronized (TRANSITION_LOCK) {
      Timber.d("Transition %s -> %s", currentState, toState);
      runnable.run();
      currentState = onTransition(currentState, toState);
    }
    return currentState;
  }

  /**
   * Hook for subclasses; it may return a state other than toState, and by default accepts the
   * requested one.
   */
  protected State<Message, ?> onTransition(State<Message, ?> fromState, State<Message, ?> toState) {
    return toState;
  }

  protected State<Message, ?> state() {
    return currentState;
  }

  /**
   * Each event goes to the state read at the moment of the call, without the lock, so one that
   * races a transition may reach either the old or the new state.
   */
  @Override
  public Message encode(ClientContext ctx, Message message, CompletableSubject subject) {
    return currentState.encode(context(), ctx, message, subject);
  }

  @Override
  public Message decode(ClientContext ctx, Message data) {
    return currentState.decode(context(), ctx, data);
  }

  @Override
  public void onConnected(ClientContext ctx) {
    Timber.d("onConnected. Current state is %s", currentState);
    currentState.onConnected(context(), ctx);
  }

  @Override
  public void onDisconnected(ClientContext ctx) {
    Timber.d("onDisconnected. Current state is %s", currentState);
    currentState.onDisconnected(context(), ctx);
  }

  @Override
  public void onError(ClientContext ctx, Throwable cause) {
    Timber.d("onError. Current state is %s", currentState);
    currentState.onError(context(), ctx, cause);
  }

  @Override
  public void handleUserEvent(ClientContext ctx, Object event) {
    Timber.d("handleUserEvent. Current state is %s", currentState);
    currentState.handleUserEvent(context(), ctx, event);
  }

  /**
   * Unchecked cast: the caller picks T, and if it does not match the real subclass a
   * ClassCastException occurs where the result is used.
   */
  protected <T extends FSMMessageCodec<Message>> T context() {
    return (T) this;
  }
}
