/*
 * Each get() call returns a new AuthSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class AuthProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public AuthProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new AuthSubcomponentFactory();
   }
}
