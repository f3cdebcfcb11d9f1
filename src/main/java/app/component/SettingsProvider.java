/*
 * Each get() call returns a new SettingsSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class SettingsProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public SettingsProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new SettingsSubcomponentFactory();
   }
}
