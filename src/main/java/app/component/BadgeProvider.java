/*
 * Each get() call returns a new BadgeSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class BadgeProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public BadgeProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new BadgeSubcomponentFactory();
   }
}
