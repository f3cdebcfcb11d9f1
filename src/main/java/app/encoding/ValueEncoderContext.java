/*
 * Takes a single string or boolean value and returns a context for chaining.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoderContext {

  ValueEncoderContext add(String value) throws IOException;

  ValueEncoderContext add(boolean value) throws IOException;
}
