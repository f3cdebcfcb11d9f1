/*
 * Specializes the generic Encoder so values are written through an ObjectEncoderContext.
 */
package app.encoding;

public interface ObjectEncoder<TValue> extends Encoder<TValue, ObjectEncoderContext> {}
