/*
 * Each get() call returns a new ResolverSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ResolverProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ResolverProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ResolverSubcomponentFactory();
   }
}
