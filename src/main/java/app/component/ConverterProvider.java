/*
 * Each get() call returns a new ConverterSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ConverterProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ConverterProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ConverterSubcomponentFactory();
   }
}
