@file:JvmName("FragmentViewBindingDelegateKt")

package no.priteria.routeplanner.common.util

import android.view.View
import androidx.fragment.app.Fragment
import w1.a_2

/**
 * Call it at property declaration; it registers lifecycle observers during construction.
 */
fun <T : a_2> Fragment.viewBinding(
    createBinding: (View) -> T
): r8.a_2<Fragment, T> {
    return FragmentViewBindingDelegate(this, createBinding)
}
