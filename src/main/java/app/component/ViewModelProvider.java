/*
 * Each get() call returns a new ViewModelSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ViewModelProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ViewModelProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ViewModelSubcomponentFactory();
   }
}
