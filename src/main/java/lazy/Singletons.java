/*
 * Creates RxJava's standard schedulers through RxJavaPlugins' init hooks and exposes the
 * computation, single and I/O ones as primary, secondary and tertiary. Each scheduler lives in its
 * own holder class whose static initializer constructs it. The Callable given to RxJavaPlugins
 * returns the holder's instance, so each scheduler is constructed when its callable is first
 * called. The new-thread scheduler goes through its hook but is not stored in a field.
 */
package lazy;

import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Scheduler;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

public final class Singletons
{
	public static final Scheduler primary;
	public static final Scheduler secondary;
	public static final Scheduler tertiary;

	static
	{
		// Initialised in order: single, computation, I/O, then trampoline and new-thread; each
		// init call invokes its callable, which loads the matching holder.
		secondary = RxJavaPlugins.initSingleScheduler(new SecondaryCallable());
		primary = RxJavaPlugins.initComputationScheduler(new PrimaryCallable());
		tertiary = RxJavaPlugins.initIoScheduler(new ProducerCallable());
		// Reading the field makes sure SchedulerConfig is initialized.
		final TrampolineScheduler configValue = TrampolineScheduler.instance();
		RxJavaPlugins.initNewThreadScheduler(new ParserCallable());
	}

	public static final class PrimaryCallable implements Callable
	{
		@Override
		public final Object call()
		{
			return PrimaryHolder.instance;
		}
	}

	public static final class ProducerCallable implements Callable
	{
		@Override
		public final Object call()
		{
			return ProducerHolder.instance;
		}
	}

	public static final class ParserCallable implements Callable
	{
		@Override
		public final Object call()
		{
			return ParserHolder.instance;
		}
	}

	public static final class SecondaryCallable implements Callable
	{
		@Override
		public final Object call()
		{
			return SecondaryHolder.instance;
		}
	}

	/**
	 * The JVM runs this static initializer the first time instance is read, and class
	 * initialisation is serialised across threads, so only one ComputationScheduler is created.
	 */
	public static final class PrimaryHolder
	{
		public static final ComputationScheduler instance;

		static
		{
			instance = new ComputationScheduler();
		}
	}

	public static final class SecondaryHolder
	{
		public static final SingleScheduler instance;

		static
		{
			instance = new SingleScheduler();
		}
	}

	public static final class ProducerHolder
	{
		public static final IoScheduler instance;

		static
		{
			instance = new IoScheduler();
		}
	}

	public static final class ParserHolder
	{
		public static final NewThreadScheduler instance;

		static
		{
			instance = new NewThreadScheduler();
		}
	}
}
