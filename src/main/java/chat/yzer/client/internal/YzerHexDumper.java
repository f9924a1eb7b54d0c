/*
 * Produces a placeholder dump holding only the buffer's readable byte count, never its contents.
 */
package chat.yzer.client.internal;

import io.netty.buffer.ByteBuf;

public class YzerHexDumper {

  private final static boolean DO_DUMP_ACTUAL = false;

  public static String hexDump(ByteBuf buf) {
    return "[dump]. readableBytes = " + buf.readableBytes();
  }
}
