/*
 * Each get() call returns a new FilterSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class FilterProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public FilterProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new FilterSubcomponentFactory();
   }
}
