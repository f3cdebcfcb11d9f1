/*
 * Gives Gson a reflected type token for a list of group discounts.
 */
package app.order;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class GroupDiscountListType extends TypeToken<List<Product.GroupDiscount>> {}
