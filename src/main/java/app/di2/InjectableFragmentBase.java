/*
 * An abstract subclass of a_2 that adds no members.
 */
package app.di2;

import c7.a_2;

public abstract class InjectableFragmentBase extends a_2 {
}
