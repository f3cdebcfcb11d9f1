package app.compress;

import androidx.activity.ValueHelper;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Inflater;

import okio.Buffer;
import okio.InflaterSource;

/**
 * The class for decompressing the message
 */
public final class MessageInflater implements Closeable {

    public final boolean contextTakeoverEnabled;

    /**
     * The buffer for compressed data
     */
    public final Buffer compressedDataBuffer = new Buffer();

    /**
     * The inflater for actual de-compression
     */
    public final Inflater inflater = new Inflater(true);

    /**
     * Inflates the data read from the buffer
     */
    public final InflaterSource decompressionSource;

    public MessageInflater(boolean contextTakeoverEnabled) {
        this.contextTakeoverEnabled = contextTakeoverEnabled;
        // Inflater(true) expects raw deflate data with no zlib header or checksum, the same form
        // MessageDeflater writes. The source reads compressedDataBuffer through
        // ValueHelper.buffer.
        decompressionSource = new InflaterSource(ValueHelper.buffer(compressedDataBuffer), inflater);
    }

    @Override
    public final void close() throws IOException {
        // Closing the source also ends the inflater and may throw IOException.
        decompressionSource.close();
    }

}
