package app.component;

/**
 * Returns a new tracker subcomponent factory on each call.
 */
public final class TrackerProvider implements e8.a_2<Object> {
   public final AppComponentImpl component;

   public TrackerProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new TrackerSubcomponentFactory();
   }
}
