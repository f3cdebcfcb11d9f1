package app.component;

/**
 * Returns a new result subcomponent factory on each call.
 */
public final class ResultProvider implements e8.a_2<Object> {
   public final AppComponentImpl component;

   public ResultProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new ResultSubcomponentFactory();
   }
}
