package no.priteria.routeplanner.common.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import v8.g_2
import w1.a_2

internal class FragmentViewBindingDelegate<T : a_2>(
    private val fragment: Fragment,
    private val createBinding: (View) -> T
) : r8.a_2<Fragment, T> {

    /**
     * Cleared when the view lifecycle is destroyed, so a binding never outlives its view.
     */
    private var _binding: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // Each new view lifecycle gets its own observer; a null owner means there is no
                // view, and it is ignored.
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            _binding = null
                        }
                    })
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: g_2<*>): T {
        val binding = _binding
        if (binding != null) {
            return binding
        }
        // Created lazily on first access, which throws before onCreateView or after the view is
        // destroyed.
        val newBinding = createBinding(thisRef.requireView())
        _binding = newBinding
        return newBinding
    }
}
