/*
 * Specializes the generic Encoder so values are written through a ValueEncoderContext.
 */
package app.encoding;

public interface ValueEncoder<TValue> extends Encoder<TValue, ValueEncoderContext> {}
