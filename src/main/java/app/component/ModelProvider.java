/*
 * Each get() call returns a new ModelSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ModelProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ModelProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ModelSubcomponentFactory();
   }
}
