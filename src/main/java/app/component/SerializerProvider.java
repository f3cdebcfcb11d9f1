/*
 * Each get() call returns a new SerializerSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class SerializerProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public SerializerProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new SerializerSubcomponentFactory();
   }
}
