package util;

import com.google.common.base.MoreObjects;

/**
 * Builds the text form of request and command objects, ClassName{name=value, ...}. Values come
 * first and names second in every add call.
 */
public final class JsonBuilder {

    private JsonBuilder() {
    }

    public static JsonBuilderBody create(Object self) {
        return new JsonBuilderBody(self);
    }

    public static Fields of(Object self) {
        return new Fields(self);
    }

    public static class JsonBuilderBody {

        private final MoreObjects.ToStringHelper helper;

        JsonBuilderBody(Object self) {
            this.helper = MoreObjects.toStringHelper(self);
        }

        public JsonBuilderBody add(Object value, String name) {
            helper.add(name, value);
            return this;
        }

        public JsonBuilderBody addInt(int value, String name) {
            helper.add(name, value);
            return this;
        }

        @Override
        public String toString() {
            return helper.toString();
        }
    }

    /** The same builder, under the name toString() methods use. */
    public static final class Fields extends JsonBuilderBody {

        Fields(Object self) {
            super(self);
        }
    }
}
