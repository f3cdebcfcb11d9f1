package lazy;

import java.util.concurrent.Callable;

import plugins.Hooks;

import reactive.Scheduler;

import scheduling.ParserScheduler;
import scheduling.PrimaryScheduler;
import scheduling.ProducerScheduler;
import scheduling.SchedulerConfig;
import scheduling.SecondaryScheduler;

public final class Singletons
{
	public static final Scheduler primary;
	public static final Scheduler secondary;
	public static final Scheduler tertiary;

	static
	{
		// The order here fixes the order in which each callable reaches Hooks.initScheduler; the
		// scheduler returned for the parser callable is not kept.
		secondary = Hooks.initScheduler(new SecondaryCallable());
		primary = Hooks.initScheduler(new PrimaryCallable());
		tertiary = Hooks.initScheduler(new ProducerCallable());
		// Reading the field makes sure SchedulerConfig is initialized.
		final int configValue = SchedulerConfig.value;
		Hooks.initScheduler(new ParserCallable());
	}

	/**
	 * Each callable reads a holder field, so a scheduler is only constructed when its callable is
	 * first called, using the holder class's lazy initialisation.
	 */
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
	 * Class initialisation of the holder runs once and is thread-safe, which makes instance a
	 * lazily built singleton.
	 */
	public static final class PrimaryHolder
	{
		public static final PrimaryScheduler instance;

		static
		{
			instance = new PrimaryScheduler();
		}
	}

	public static final class SecondaryHolder
	{
		public static final SecondaryScheduler instance;

		static
		{
			instance = new SecondaryScheduler();
		}
	}

	public static final class ProducerHolder
	{
		public static final ProducerScheduler instance;

		static
		{
			instance = new ProducerScheduler();
		}
	}

	public static final class ParserHolder
	{
		public static final ParserScheduler instance;

		static
		{
			instance = new ParserScheduler();
		}
	}
}
