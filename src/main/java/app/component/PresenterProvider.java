/*
 * Each get() call returns a new PresenterSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class PresenterProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public PresenterProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new PresenterSubcomponentFactory();
   }
}
