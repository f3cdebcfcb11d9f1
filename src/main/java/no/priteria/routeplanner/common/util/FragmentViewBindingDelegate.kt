/*
 * Caches a view binding per fragment view and clears it when that view's lifecycle is destroyed.
 * When the fragment is created, it watches each new view lifecycle owner and attaches a destroy
 * observer, ignoring null owners. The next read after onDestroyView builds a fresh binding from
 * the current view; reading when there is no view throws through requireView.
 */
package no.priteria.routeplanner.common.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty
import androidx.viewbinding.ViewBinding

internal class FragmentViewBindingDelegate<T : ViewBinding>(
    private val fragment: Fragment,
    private val createBinding: (View) -> T
) : kotlin.properties.ReadOnlyProperty<Fragment, T> {

    private var _binding: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            // Drops the reference so the destroyed view is not held and the next
                            // getValue builds again.
                            _binding = null
                        }
                    })
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val binding = _binding
        if (binding != null) {
            return binding
        }
        val newBinding = createBinding(thisRef.requireView())
        _binding = newBinding
        return newBinding
    }
}
