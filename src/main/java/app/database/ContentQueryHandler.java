package app.database;

import android.content.ContentResolver;

/**
 * A QueryHandler for fire-and-forget operations: it runs them on the shared worker thread and
 * ignores their results.
 */
public class ContentQueryHandler extends QueryHandler {

  public ContentQueryHandler(ContentResolver resolver) {
    super(resolver);
  }
}
