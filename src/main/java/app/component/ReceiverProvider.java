/*
 * Each get() call returns a new ReceiverSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ReceiverProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ReceiverProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ReceiverSubcomponentFactory();
   }
}
