package app.component;

/**
 * Returns a new serializer subcomponent factory on each call.
 */
public final class SerializerProvider implements e8.a_2<Object> {
   public final AppComponentImpl component;

   public SerializerProvider(AppComponentImpl component) {
      this.component = component;
   }

   @Override
   public final Object get() {
      return this.component.new SerializerSubcomponentFactory();
   }
}
