/*
 * Each get() call returns a new NavigatorSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class NavigatorProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public NavigatorProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new NavigatorSubcomponentFactory();
   }
}
