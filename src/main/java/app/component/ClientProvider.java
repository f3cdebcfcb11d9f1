/*
 * Each get() call returns a new ClientSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ClientProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ClientProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ClientSubcomponentFactory();
   }
}
