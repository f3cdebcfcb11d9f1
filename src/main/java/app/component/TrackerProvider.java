/*
 * Each get() call returns a new TrackerSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class TrackerProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public TrackerProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new TrackerSubcomponentFactory();
   }
}
