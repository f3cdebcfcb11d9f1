/*
 * Adds typed argument access to the support Fragment, plus two builders that create a fragment of
 * a given class by reflection and attach an arguments Bundle. Values travel as Serializable under
 * the string key of an ArgumentKey, and getArgument reads them back with an unchecked cast.
 * FragmentBuilder fills a BundleBuilder and wraps reflection failures in
 * FragmentInstantiationException. Builder fills a plain Bundle and throws the framework's
 * Fragment.InstantiationException instead.
 */
package no.ralmelin.android.support.bundle

import android.os.Bundle
import androidx.activity.l_2
import args.ArgumentKey
import bundles.BundleBuilder
import app.push2.PushDispatcher
import java.io.Serializable
import keyvalue.ArgumentPair

@Suppress("WeakerAccess")
open class Fragment : androidx.fragment.app.Fragment() {
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> getArgument(
        key: ArgumentKey<T>,
    ): T? {
        // Missing arguments or a missing key give null; because the cast is unchecked, a value of
        // another type is not detected here.
        return arguments?.getSerializable(key.key) as T?
    }

    fun <T : Serializable> requireArguments(
        argument: ArgumentKey<T>,
    ): T {
        // Fails with IllegalArgumentException naming the key when the value is absent.
        return getArgument(argument) ?: throw IllegalArgumentException("${argument.key} was null")
    }


    @Suppress("SpreadOperator")
    class FragmentBuilder<out T : Fragment>(private val fragmentType: Class<out T>) {
        private val argumentsBuilder = BundleBuilder()

        fun build(): T {
            val instance: T = try {
                // Needs a public no-argument constructor; both reflection failures are wrapped
                // with the class name.
                fragmentType.newInstance()
            } catch (e: IllegalAccessException) {
                throw FragmentInstantiationException(fragmentType, e)
            } catch (e: java.lang.InstantiationException) {
                throw FragmentInstantiationException(fragmentType, e)
            }
            instance.arguments = argumentsBuilder.toBundle()
            return instance
        }

        fun configure(dispatcher: ArgumentPair<*>) {
            l_2.d0(argumentsBuilder.bundle as Bundle, dispatcher)
        }

        /** Puts one argument under [key]; returns this builder for chaining. */
        fun putArgument(key: ArgumentKey<*>, value: Any?): FragmentBuilder<T> {
            // A value that is not Serializable fails the cast with ClassCastException; null is
            // stored as null.
            argumentsBuilder.bundle.putSerializable(key.key, value as Serializable?)
            return this
        }

        /** Runs [block] on this builder (several putArgument calls in one step); returns this builder. */
        fun configure(block: FragmentBuilder<T>.() -> Unit): FragmentBuilder<T> {
            block()
            return this
        }

    }

    /** Builds a fragment of [fragmentType] with the arguments added one by one. */
    class Builder<out T : androidx.fragment.app.Fragment>(private val fragmentType: Class<out T>) {
        private val arguments = Bundle()

        fun add(pair: ArgumentPair<*>): Builder<T> {
            arguments.putSerializable(pair.key.key, pair.value as Serializable?)
            return this
        }

        fun build(): T {
            val instance: T = try {
                fragmentType.newInstance()
            } catch (e: IllegalAccessException) {
                throw androidx.fragment.app.Fragment.InstantiationException("Unable to instantiate fragment for class ${fragmentType.name}", e)
            } catch (e: java.lang.InstantiationException) {
                throw androidx.fragment.app.Fragment.InstantiationException("Unable to instantiate fragment for class ${fragmentType.name}", e)
            }
            instance.arguments = arguments
            return instance
        }
    }

    class FragmentInstantiationException(
        fragmentClass: Class<out Fragment>,
        e: ReflectiveOperationException,
    ) : RuntimeException("Unable to instantiate fragment for class ${fragmentClass.name}", e)

}
