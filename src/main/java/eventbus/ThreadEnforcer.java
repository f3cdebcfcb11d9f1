/*
 * Two policies an EventBus can use to check the calling thread. mainThread throws
 * IllegalStateException, naming the bus and the current looper, when called off the main looper;
 * noOp accepts any thread.
 */
package eventbus;

import android.os.Looper;

public interface ThreadEnforcer
{
	ThreadEnforcer mainThread = new ThreadEnforcer()
	{
		@Override
		public final void enforce(final EventBus bus)
		{
			// A thread with no looper has a null myLooper, so it also fails this check.
			if (Looper.myLooper() != Looper.getMainLooper())
			{
				final StringBuilder builder = new StringBuilder(0);
				builder.append("Event bus ").append(bus).append(" accessed from non-main thread ").append(Looper.myLooper());
				throw new IllegalStateException(builder.toString());
			}
		}
	};
	ThreadEnforcer noOp = new ThreadEnforcer()
	{
		@Override
		public final void enforce(final EventBus bus)
		{}
	};

	void enforce(EventBus eventbus);
}
