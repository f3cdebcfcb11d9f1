package app.compress;

import java.io.Closeable;
import java.util.zip.Deflater;

import okio.Buffer;
import okio.DeflaterSink;

/**
 * A class for compressing the message
 */
public final class MessageDeflater implements Closeable {

    public final boolean contextTakeoverEnabled;

    /**
     * The buffer for deflated message
     */
    public final Buffer compressedDataBuffer = new Buffer();

    /**
     * The deflater for actual compression
     */
    public final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION,true);

    /**
     * Apply deflate compression to incoming data
     */
    public final DeflaterSink compressionBuffer;

    public MessageDeflater(boolean contextTakeoverEnabled) {
        this.contextTakeoverEnabled = contextTakeoverEnabled;
        // The deflater was built with nowrap true, so it writes raw deflate data without a zlib
        // header or checksum into compressedDataBuffer.
        compressionBuffer = new DeflaterSink(compressedDataBuffer, deflater);
    }

    @Override
    public final void close() {
        // Closing the sink also finishes and ends the wrapped deflater.
        compressionBuffer.close();
    }

}
