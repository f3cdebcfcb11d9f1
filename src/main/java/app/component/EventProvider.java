/*
 * Each get() call returns a new EventSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class EventProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public EventProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new EventSubcomponentFactory();
   }
}
