package app.model;

import app.json.JsonFieldName;

/**
 * Constants are mapped to JSON by the names given in their annotations, so renaming a constant
 * alone does not change the wire value.
 */
public enum FlowType {
    @JsonFieldName("CAPTURE_PICKUP") CAPTURE_PICKUP,

    @JsonFieldName("PICKUP_CAPTURE") PICKUP_CAPTURE,
    ;
}
