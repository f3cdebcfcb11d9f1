/*
 * Lets a fragment declare a binding property lazily created from its view and cleared with that
 * view.
 */
@file:JvmName("FragmentViewBindingDelegateKt")

package no.priteria.routeplanner.common.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

fun <T : ViewBinding> Fragment.viewBinding(
    createBinding: (View) -> T
): kotlin.properties.ReadOnlyProperty<Fragment, T> {
    return FragmentViewBindingDelegate(this, createBinding)
}
