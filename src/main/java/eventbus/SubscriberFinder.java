/*
 * Finds, for a listener object, the methods that SubscriberCache lists for its class, and wraps
 * each one in a Subscriber or Producer bound to that listener. When the cache has no entry for the
 * class, loadAnnotatedMethods fills a fresh map, and the other map passed to it is discarded.
 * findSubscribers maps each key to one Subscriber, and findProducers maps each key to a set of
 * Producers.
 */
package eventbus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface SubscriberFinder
{
	SubscriberFinder INSTANCE = new SubscriberFinder()
	{
		@Override
		public final HashMap findSubscribers(final Object listener)
		{
			// listener must be non-null, because getClass is called on it first.
			final Class<?> listenerClass = listener.getClass();
			final HashMap subscribers = new HashMap();
			Map methods = (Map)SubscriberCache.subscriberMethods.get(listenerClass);
			if (methods == null)
			{
				methods = new HashMap();
				SubscriberCache.loadAnnotatedMethods(listenerClass, methods, new HashMap());
			}
			if (!methods.isEmpty())
			{
				// Each entry value is cast to a single Method, so each key yields exactly one
				// Subscriber.
				for (final Map.Entry entry : (Set<Map.Entry>)methods.entrySet())
				{
					final Subscriber subscriber = new Subscriber(listener, (Method)entry.getValue());
					subscribers.put(entry.getKey(), subscriber);
				}
			}
			return subscribers;
		}

		@Override
		public final HashMap findProducers(final Object listener)
		{
			final Class<?> listenerClass = listener.getClass();
			final HashMap producers = new HashMap();
			Map methods = (Map)SubscriberCache.producerMethods.get(listenerClass);
			if (methods == null)
			{
				methods = new HashMap();
				SubscriberCache.loadAnnotatedMethods(listenerClass, new HashMap(), methods);
			}
			if (!methods.isEmpty())
			{
				for (final Map.Entry entry : (Set<Map.Entry>)methods.entrySet())
				{
					// Here each value is a set of Methods, so one key can map to several
					// Producers; a class with none gives an empty map.
					final HashSet producerMethods = new HashSet();
					for (final Method producerMethod : (Set<Method>)entry.getValue())
					{
						final Producer producer = new Producer(listener, producerMethod);
						producerMethods.add(producer);
					}
					producers.put(entry.getKey(), producerMethods);
				}
			}
			return producers;
		}
	};
	HashMap findProducers(Object listener);
	HashMap findSubscribers(Object listener);
}
