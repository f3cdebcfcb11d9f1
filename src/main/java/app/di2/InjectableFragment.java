/*
 * Holds a Dagger DispatchingAndroidInjector returned from b(). onAttach passes this fragment to
 * a3.b_2.W before the superclass attach runs.
 */
package app.di2;

import android.content.Context;

import c7.f_2;

import dagger.android.DispatchingAndroidInjector;

import app.task2.m_2;

public abstract class InjectableFragment extends m_2 implements f_2 {

    public DispatchingAndroidInjector<Object> injector;

    @Override
    public final DispatchingAndroidInjector b() {
        return injector;
    }

    @Override
    public final void onAttach(Context context) {

        a3.b_2.W(this);

        super.onAttach(context);
    }

}
