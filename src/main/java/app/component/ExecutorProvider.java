/*
 * Each get() call returns a new ExecutorSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ExecutorProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ExecutorProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ExecutorSubcomponentFactory();
   }
}
