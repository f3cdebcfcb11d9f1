/*
 * Each get() call returns a new ResultSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ResultProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ResultProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ResultSubcomponentFactory();
   }
}
