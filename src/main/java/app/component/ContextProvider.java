/*
 * Each get() call returns a new ContextSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ContextProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ContextProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ContextSubcomponentFactory();
   }
}
