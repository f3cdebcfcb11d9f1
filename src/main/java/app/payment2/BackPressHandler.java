/*
 * Back-press callback that fragments in this package implement, returning a boolean.
 */
package app.payment2;

public interface BackPressHandler {

    boolean onBackPressed();
}
