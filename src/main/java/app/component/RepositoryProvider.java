/*
 * Each get() call returns a new RepositorySubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class RepositoryProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public RepositoryProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new RepositorySubcomponentFactory();
   }
}
