/*
 * A sink that records named fields. Each add overload takes a descriptor plus an object, int, long
 * or boolean value, and returns a context so calls can be chained.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectEncoderContext {

  ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;

  ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException;

  ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException;

  ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException;
}
