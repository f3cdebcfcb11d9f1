/*
 * Each get() call returns a new ResponseSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ResponseProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ResponseProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ResponseSubcomponentFactory();
   }
}
