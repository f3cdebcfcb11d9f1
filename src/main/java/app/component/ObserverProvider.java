/*
 * Each get() call returns a new ObserverSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ObserverProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ObserverProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ObserverSubcomponentFactory();
   }
}
