/*
 * Gives Fresco a PoolFactory whose byte-buffer factory keeps encoded image bytes in plain Java
 * arrays. Every buffer it hands out is a HeapBuffer. A byte[] is copied into one, and stream input
 * is collected through HeapOutputStream, which fills a ByteArrayOutputStream and turns its
 * contents into a HeapBuffer in toByteBuffer. All other pools come from a PoolFactory built on a
 * default PoolConfig, because only getPooledByteBufferFactory is overridden.
 */
package com.raltenex.dsth.util;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteBufferOutputStream;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fresco 的内存池：编码后的图片数据放在 Java 堆里，不用本地内存（native memory chunk），
 * 供没有 so 库的运行环境使用
 */
public class HeapPoolFactory extends PoolFactory {

    public HeapPoolFactory() {
        super(PoolConfig.newBuilder().build());
    }

    @Override
    public PooledByteBufferFactory getPooledByteBufferFactory() {
        return FACTORY;
    }

    /**
     * One shared factory with no state of its own. Each call builds new stream and buffer objects.
     */
    private static final PooledByteBufferFactory FACTORY = new PooledByteBufferFactory() {
        @Override
        public PooledByteBuffer newByteBuffer(int size) {
            // Backed by a new zero-filled array of exactly size bytes.
            return new HeapBuffer(new byte[size], size);
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
            // Starts at 16 KiB. The ByteArrayOutputStream grows past that as needed.
            return newByteBuffer(in, 16 * 1024);
        }

        @Override
        public PooledByteBuffer newByteBuffer(byte[] bytes) {
            // Cloned so that later changes to the caller's array do not alter the buffer.
            return new HeapBuffer(bytes.clone(), bytes.length);
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream in, int initialCapacity) throws IOException {
            HeapOutputStream out = new HeapOutputStream(initialCapacity);
            // Copies in 8 KiB chunks until read returns -1. Any IOException from the stream
            // propagates to the caller.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteBuffer();
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream() {
            return new HeapOutputStream(16 * 1024);
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
            return new HeapOutputStream(initialCapacity);
        }
    };

    private static class HeapOutputStream extends PooledByteBufferOutputStream {
        private final ByteArrayOutputStream out;

        HeapOutputStream(int initialCapacity) {
            // Any zero or negative capacity becomes 1. ByteArrayOutputStream would throw on a
            // negative size.
            out = new ByteArrayOutputStream(Math.max(initialCapacity, 1));
        }

        @Override
        public void write(int b) {
            out.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            out.write(b, off, len);
        }

        @Override
        public PooledByteBuffer toByteBuffer() {
            // toByteArray copies the bytes, so the buffer stays fixed even if the stream is
            // written to afterwards.
            return new HeapBuffer(out.toByteArray(), out.size());
        }

        @Override
        public int size() {
            return out.size();
        }
    }

    private static class HeapBuffer implements PooledByteBuffer {
        private byte[] bytes;
        private final int size;

        HeapBuffer(byte[] bytes, int size) {
            this.bytes = bytes;
            this.size = size;
        }

        @Override
        public int size() {
            return size;
        }

        @Override
        public byte read(int offset) {
            return bytes[offset];
        }

        @Override
        public int read(int offset, byte[] buffer, int bufferOffset, int length) {
            // Copies no more than the bytes left after offset. For example, size 10, offset 8 and
            // length 5 copy 2 bytes and return 2.
            int count = Math.min(length, size - offset);
            System.arraycopy(bytes, offset, buffer, bufferOffset, count);
            return count;
        }

        @Override
        public long getNativePtr() {
            // There is no native memory behind this buffer, so there is no pointer to return.
            throw new UnsupportedOperationException("heap buffer");
        }

        @Override
        public void close() {
            // Dropping the array is what marks the buffer closed for isClosed.
            bytes = null;
        }

        @Override
        public boolean isClosed() {
            return bytes == null;
        }
    }
}
