/*
 * Each get() call returns a new LoaderSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class LoaderProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public LoaderProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new LoaderSubcomponentFactory();
   }
}
