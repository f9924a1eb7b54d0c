/*
 * Builds ServerRequestProcessor instances for dependency injection: get() reads the five held
 * providers and passes their values, through newInstance, to the constructor, which subscribes to
 * the message subject and sets the routing order itself.
 */
package im.yzer.chat.api.client.update;

import chat.yzer.client.messages.YzerMessage;

import dagger.internal.Factory;

import io.reactivex.subjects.Subject;

import javax.inject.Provider;

public final class ServerRequestProcessor_Factory implements Factory<ServerRequestProcessor> {
  /**
   * Source of the shared message subject; each processor built from it subscribes to the value
   * returned here.
   */
  private final Provider<Subject<YzerMessage>> yzerMessageSubjectProvider;

  /**
   * Supplies the processor that the constructor gives first claim on each action.
   */
  private final Provider<UpdateRequestProcessor> updateRequestProcessorProvider;

  private final Provider<UserTypingProcessor> userTypingProcessorProvider;

  private final Provider<UserOnlineProcessor> userOnlineProcessorProvider;

  private final Provider<WebRtcEventProcessor> webRtcEventProcessorProvider;

  public ServerRequestProcessor_Factory(
      Provider<Subject<YzerMessage>> yzerMessageSubjectProvider,
      Provider<UpdateRequestProcessor> updateRequestProcessorProvider,
      Provider<UserTypingProcessor> userTypingProcessorProvider,
      Provider<UserOnlineProcessor> userOnlineProcessorProvider,
      Provider<WebRtcEventProcessor> webRtcEventProcessorProvider) {
    this.yzerMessageSubjectProvider = yzerMessageSubjectProvider;
    this.updateRequestProcessorProvider = updateRequestProcessorProvider;
    this.userTypingProcessorProvider = userTypingProcessorProvider;
    this.userOnlineProcessorProvider = userOnlineProcessorProvider;
    this.webRtcEventProcessorProvider = webRtcEventProcessorProvider;
  }

  @Override
  public ServerRequestProcessor get() {
    // A new processor is built per call, and since its constructor subscribes to the subject, each
    // call adds another subscriber that handles every plain message.
    return newInstance(
        yzerMessageSubjectProvider.get(),
        updateRequestProcessorProvider.get(),
        userTypingProcessorProvider.get(),
        userOnlineProcessorProvider.get(),
        webRtcEventProcessorProvider.get());
  }

  public static ServerRequestProcessor_Factory create(
      Provider<Subject<YzerMessage>> yzerMessageSubjectProvider,
      Provider<UpdateRequestProcessor> updateRequestProcessorProvider,
      Provider<UserTypingProcessor> userTypingProcessorProvider,
      Provider<UserOnlineProcessor> userOnlineProcessorProvider,
      Provider<WebRtcEventProcessor> webRtcEventProcessorProvider) {
    // Only stores the providers; no processor or subscription exists until get() runs.
    return new ServerRequestProcessor_Factory(yzerMessageSubjectProvider,
            updateRequestProcessorProvider,
            userTypingProcessorProvider,
            userOnlineProcessorProvider,
            webRtcEventProcessorProvider);
  }

  public static ServerRequestProcessor newInstance(Subject<YzerMessage> yzerMessageSubject,
                                                   UpdateRequestProcessor updateRequestProcessor,
                                                   UserTypingProcessor userTypingProcessor,
                                                   UserOnlineProcessor userOnlineProcessor,
                                                   WebRtcEventProcessor webRtcEventProcessor) {
    // Arguments follow the constructor's parameter order, typing before online before WebRTC,
    // which differs from the processor order the constructor builds for routing.
    return new ServerRequestProcessor(yzerMessageSubject,
            updateRequestProcessor,
            userTypingProcessor,
            userOnlineProcessor,
            webRtcEventProcessor);
  }
}
