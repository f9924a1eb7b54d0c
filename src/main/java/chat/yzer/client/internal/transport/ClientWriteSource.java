/*
 * Declares the pending-write count and a way to write buffered data through a ByteBuffer
 * transform.
 */
package chat.yzer.client.internal.transport;

import com.annimon.stream.function.Function;

import java.nio.ByteBuffer;

public interface ClientWriteSource {

  int pendingWrites();

  boolean hasPendingWrites();

  void writeBuffer(Function<ByteBuffer, ByteBuffer> writeAct, int count);
}
