/*
 * Builds Client instances that share one NIO event loop. create builds a pipeline from the
 * caller's factory and starts the loop. connect resolves the host off the loop, then opens a
 * channel on the loop and emits the resolved IP. sendMessage and close both go through that same
 * pipeline, and any connect failure calls closeChannels on the loop.
 */
package chat.yzer.client.internal;

import chat.yzer.client.YzerClient;
import chat.yzer.client.exception.YzerConnectionTimeoutException;
import chat.yzer.client.exception.YzerUnresolvedAddressException;
import chat.yzer.client.internal.transport.Client;
import chat.yzer.client.internal.transport.ClientBootstrap;
import chat.yzer.client.internal.transport.ClientPipeline;
import chat.yzer.client.internal.transport.event.EventLoop;
import chat.yzer.client.internal.transport.nio.NioEventLoop;

import com.annimon.stream.function.Function;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import timber.log.Timber;

public class DefaultClientBootstrap implements ClientBootstrap {

  /**
   * Seconds allowed to resolve the host before connect fails with YzerUnresolvedAddressException.
   */
  public final static int ADDRESS_RESOLVE_TIMEOUT_SEC = 10;

  /**
   * Seconds allowed for the channel to open before connect fails with
   * YzerConnectionTimeoutException.
   */
  public final static int CONNECT_TIMEOUT_SEC = 15;

  private final NioEventLoop nioEventLoop;

  private final Scheduler nioEventLoopScheduler;


  public DefaultClientBootstrap(NioEventLoop eventLoop) throws IOException {
    nioEventLoop = eventLoop;
    // Lets Rx operators hop onto the NIO loop thread, so channel creation and the steps after each
    // timeout run there.
    nioEventLoopScheduler = Schedulers.from(nioEventLoop);
  }

  @Override
  public <M> Client<M> create(Function<EventLoop, ClientPipeline> pipelineFactory) {
    // One pipeline is built per create call and is shared by every connect, sendMessage and close
    // of the returned Client.
    ClientPipeline pipeline = pipelineFactory.apply(nioEventLoop);
    nioEventLoop.start();

    return new Client<M>() {

      @Override
      public Single<YzerClient.ConnectionData> connect(long id, String host, int port) {
        // Resolution runs on a new thread because the InetSocketAddress constructor blocks while
        // it looks up the host name.
        return resolveInetAddress(id, host, port)
            .subscribeOn(Schedulers.newThread())
            .timeout(ADDRESS_RESOLVE_TIMEOUT_SEC, TimeUnit.SECONDS,
                Single.error(new YzerUnresolvedAddressException("Timeout resolving " + host + " (" + ADDRESS_RESOLVE_TIMEOUT_SEC + " sec)")))
            .observeOn(nioEventLoopScheduler)
            .flatMap(address -> nioEventLoop.createChannel(id, pipeline)
                .connect(address).openFuture()
                .timeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS,
                    Completable.error(new YzerConnectionTimeoutException("Couldn't connect due to timeout")))
                .observeOn(nioEventLoopScheduler)
                .andThen(Single.just(new YzerClient.ConnectionData(address.getAddress().getHostAddress()))))
            .doOnError(e -> {
                  if (e instanceof TimeoutException) {
                    Timber.w("Channel OP_CONNECT timeout (%d sec)", CONNECT_TIMEOUT_SEC);
                  }
                  // On any error, including either timeout, closeChannels is called on the shared
                  // loop.
                  nioEventLoop.closeChannels();
                }
            );
      }

      private Single<InetSocketAddress> resolveInetAddress(long id,
                                                           String host, int port) {
        return Single.fromCallable(() -> {
          Timber.d("[%d] Creating InetSocketAddress... %s:%d", id, host, port);
          InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
          Timber.d("[%d] InetSocketAddress created %s:%s", id, host, port);
          return inetSocketAddress;
        });
      }

      @Override
      public Completable sendMessage(M message) {
        // The subject travels down the pipeline and completes once the queued bytes are fully
        // written; it errors if the queue is cleared or the connection drops mid-write.
        CompletableSubject completable = CompletableSubject.create();
        pipeline.fireWrite(message, completable);
        return completable;
      }

      @Override
      public Completable close() {
        Timber.d("Closing client...");
        // pipeline.close only posts a task to the loop, so the returned Completable does not wait
        // for the channel to close.
        pipeline.close();
        return COMPLETED;
      }
    };
  }

  @Override
  public void shutdownNow() {
    nioEventLoop.interrupt();
  }
}
