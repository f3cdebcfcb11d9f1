/*
 * Each get() call returns a new ReporterSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ReporterProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ReporterProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ReporterSubcomponentFactory();
   }
}
