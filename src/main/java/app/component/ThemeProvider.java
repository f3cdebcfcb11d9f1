package app.component;

/**
 * Returns a new theme subcomponent factory on each call.
 */
public final class ThemeProvider implements e8.a_2<Object> {
   public final AppComponentImpl component;

   public ThemeProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ThemeSubcomponentFactory();
   }
}
