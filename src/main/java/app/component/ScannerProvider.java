/*
 * Each get() call returns a new ScannerSubcomponentFactory inner instance bound to the
 * AppComponentImpl passed at construction.
 */
package app.component;

public final class ScannerProvider implements javax.inject.Provider<Object> {
   public final AppComponentImpl component;

   public ScannerProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ScannerSubcomponentFactory();
   }
}
