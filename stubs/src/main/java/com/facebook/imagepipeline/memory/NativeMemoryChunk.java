// Stand-in for Fresco's NativeMemoryChunk (com.facebook.imagepipeline.memory), whose served memory is allocated by the
// Android-only libimagepipeline: the same chunk held in a java.nio ByteBuffer.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class NativeMemoryChunk implements MemoryChunk, Closeable {
    private final int size;
    private final long id = System.identityHashCode(this);
    private ByteBuffer buffer;

    public NativeMemoryChunk(int size) {
        this.size = size;
        this.buffer = ByteBuffer.allocateDirect(size);
    }

    @Override
    public synchronized void close() {
        buffer = null;
    }

    @Override
    public synchronized boolean isClosed() {
        return buffer == null;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public synchronized int write(int memoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        int length = Math.min(Math.max(0, size - memoryOffset), count);
        checkBounds(memoryOffset, byteArray.length, byteArrayOffset, length);
        buffer.position(memoryOffset);
        buffer.put(byteArray, byteArrayOffset, length);
        return length;
    }

    @Override
    public synchronized int read(int memoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        int length = Math.min(Math.max(0, size - memoryOffset), count);
        checkBounds(memoryOffset, byteArray.length, byteArrayOffset, length);
        buffer.position(memoryOffset);
        buffer.get(byteArray, byteArrayOffset, length);
        return length;
    }

    @Override
    public synchronized byte read(int offset) {
        if (isClosed()) throw new IllegalStateException("chunk is closed");
        return buffer.get(offset);
    }

    @Override
    public void copy(int offset, MemoryChunk other, int otherOffset, int count) {
        byte[] bytes = new byte[count];
        int length = read(offset, bytes, 0, count);
        other.write(otherOffset, bytes, 0, length);
    }

    /**
     * Always throws here, while Fresco's NativeMemoryChunk returns the address of its native
     * allocation.
     */
    @Override
    public long getNativePtr() {
        throw new UnsupportedOperationException("no native memory");
    }

    /**
     * Returns the backing buffer, or null once closed, while Fresco's NativeMemoryChunk always
     * returns null because it holds no ByteBuffer.
     */
    @Override
    public synchronized ByteBuffer getByteBuffer() {
        return buffer;
    }

    @Override
    public long getUniqueId() {
        return id;
    }

    private void checkBounds(int memoryOffset, int arrayLength, int arrayOffset, int count) {
        if (isClosed()) throw new IllegalStateException("chunk is closed");
        if (memoryOffset < 0 || arrayOffset < 0 || count < 0 || arrayOffset + count > arrayLength || memoryOffset + count > size) {
            throw new ArrayIndexOutOfBoundsException("offset " + memoryOffset + ", count " + count);
        }
    }
}
