/*
 * Each get() call returns a new ListenerSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ListenerProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ListenerProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ListenerSubcomponentFactory();
   }
}
