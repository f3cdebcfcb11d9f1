/*
 * Each get() call returns a new ProfileSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ProfileProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ProfileProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ProfileSubcomponentFactory();
   }
}
