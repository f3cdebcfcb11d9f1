/*
 * Passes EnumJsonAdapter the ProductCode class and the string "productClassId".
 */
package app.json;

import app.model.ProductCode;

public final class ProductClassIdAdapter extends EnumJsonAdapter<ProductCode> {

    public ProductClassIdAdapter() {
        super(ProductCode.class, "productClassId");
    }
}
