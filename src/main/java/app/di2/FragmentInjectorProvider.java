/*
 * Implementations hand out the Dagger AndroidInjector used to inject fragments.
 */
package app.di2;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorProvider {

    AndroidInjector<Fragment> fragmentInjector();
}
