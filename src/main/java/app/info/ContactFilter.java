package app.info;

import kotlinx.coroutines.scheduling.g_2;

import app.model.ContactInformation;

/**
 * Keeps only contact entries whose isActive returns true.
 */
public final class ContactFilter extends g_2
{
	@Override
	public final boolean m (Object item)
	{
		return ((ContactInformation) item).isActive ();
	}
}
