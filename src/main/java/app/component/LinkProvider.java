/*
 * Each get() call returns a new LinkSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class LinkProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public LinkProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new LinkSubcomponentFactory();
   }
}
