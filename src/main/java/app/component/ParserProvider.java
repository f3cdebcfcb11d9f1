/*
 * Each get() call returns a new ParserSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ParserProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ParserProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ParserSubcomponentFactory();
   }
}
