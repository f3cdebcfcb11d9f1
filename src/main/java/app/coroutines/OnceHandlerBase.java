/*
 * An empty abstract completion-handler subtype, which OnceHandler extends.
 */
package app.coroutines;

public abstract class OnceHandlerBase extends CompletionHandler {
}
