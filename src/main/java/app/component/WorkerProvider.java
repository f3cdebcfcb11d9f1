/*
 * Each get() call returns a new WorkerSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class WorkerProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public WorkerProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new WorkerSubcomponentFactory();
   }
}
