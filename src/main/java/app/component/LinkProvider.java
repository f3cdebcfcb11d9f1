package app.component;

/**
 * Returns a new link subcomponent factory on each call.
 */
public final class LinkProvider implements e8.a_2<Object> {
   public final AppComponentImpl component;

   public LinkProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new LinkSubcomponentFactory();
   }
}
