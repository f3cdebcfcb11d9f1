package app.component;

/**
 * Returns a new session subcomponent factory on each call.
 */
public final class SessionProvider implements e8.a_2<Object> {
   public final AppComponentImpl component;

   public SessionProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new SessionSubcomponentFactory();
   }
}
