package app.model;

/**
 * An enum constant with a numeric id that is its wire value; the lookups find the constant of an
 * enum class by that id.
 */
public interface Identifiable {

    int getId();

    /** The constant of the enum class with the given id; throws IllegalArgumentException if none has it. */
    static <T> T fromId(Class<T> type, int id) {
        return Lookup.fromId(type, id);
    }

    /** Same as fromId. */
    static <T> T find(Class<T> type, int id) {
        return Lookup.fromId(type, id);
    }

    final class Lookup {

        private Lookup() {
        }

        /** The constant of the enum class with the given id; throws IllegalArgumentException if none has it. */
        public static <T> T fromId(Class<T> type, int id) {
            T[] constants = type.getEnumConstants();
            if (constants != null) {
                for (T constant : constants) {
                    if (((Identifiable) constant).getId() == id) {
                        return constant;
                    }
                }
            }
            throw new IllegalArgumentException("No " + type.getSimpleName() + " with id " + id);
        }

        /** Same as fromId. */
        public static <T> T find(Class<T> type, int id) {
            return fromId(type, id);
        }

        /** The constant with the given id, or null if none has it. */
        public static <T> T of(Class<T> type, int id) {
            try {
                return fromId(type, id);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
