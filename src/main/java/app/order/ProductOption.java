/*
 * Describes a selectable product option whose name is trimmed on construction; isUsable requires a
 * non-empty name and the active flag.
 */
package app.order;

public final class ProductOption {
    public final int id;
    public final ProductType type;
    public final String code;
    public String name;
    public boolean active;

    public final String group;
    public final boolean flagged;
    public final String label;

    public ProductOption(int id, String name, ProductType type, String group, String code, boolean active, boolean flagged, String label) {
        this.id = id;
        // Trimming turns a blank name such as "  " into an empty one, so isUsable rejects it.
        this.name = name == null ? null : name.trim();
        this.type = type;
        this.code = code;
        this.active = active;
        this.group = group;
        this.flagged = flagged;
        this.label = label;
    }

    public final boolean isUsable() {
        return name != null && name.length() != 0 && active;
    }
}
