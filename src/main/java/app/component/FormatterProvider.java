/*
 * Each get() call returns a new FormatterSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class FormatterProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public FormatterProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new FormatterSubcomponentFactory();
   }
}
