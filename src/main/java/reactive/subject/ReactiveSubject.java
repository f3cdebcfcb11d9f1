/*
 * Abstract base for subjects that are an Observable, an Observer and a value consumer at once, and
 * that must accept a shared source connection through attach.
 */
package reactive.subject;

import app.functional.ValueConsumer;
import operators.SharedSource;
import reactive.Observable;
import reactive.Observer;

public abstract class ReactiveSubject extends Observable implements Observer, ValueConsumer {
    public abstract void attach(SharedSource.Connection connection);
}
