/*
 * Each get() call returns a new SessionSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class SessionProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public SessionProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new SessionSubcomponentFactory();
   }
}
