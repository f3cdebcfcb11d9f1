/*
 * Each get() call returns a new ValidatorSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ValidatorProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ValidatorProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ValidatorSubcomponentFactory();
   }
}
