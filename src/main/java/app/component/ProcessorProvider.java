/*
 * Each get() call returns a new ProcessorSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ProcessorProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ProcessorProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ProcessorSubcomponentFactory();
   }
}
