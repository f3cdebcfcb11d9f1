/*
 * Single-method callback invoked on a back press, returning a boolean to its caller.
 */
package no.priteria.routeplanner.common.listener;

public interface DGOnBackPressedListener {
    boolean onBackPressed();
}
