/*
 * Each get() call returns a new NormalizerSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ProviderNormalizer implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ProviderNormalizer(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new NormalizerSubcomponentFactory();
   }
}
