/*
 * Passes EnumJsonAdapter the ProductMedium class and the string "productMediumId".
 */
package app.json;

import app.model.ProductMedium;

public final class ProductMediumIdAdapter extends EnumJsonAdapter<ProductMedium> {

    public ProductMediumIdAdapter() {
        super(ProductMedium.class, "productMediumId");
    }
}
