package app.callbacks;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import androidx.core.content.ContextCompat;
import no.ralmelin.android.activity.DrawerActivity;
import no.lornerix.android.R;

import io.reactivex.observers.DisposableSingleObserver;

public final class NavMessagesBadgeCallback extends DisposableSingleObserver
{
	public final NavigationView navigationView;

	public NavMessagesBadgeCallback(NavigationView navigationView)
	{
		this.navigationView = navigationView;
	}

	/**
	 * Puts a padded unread-count badge after the Messages menu title; with a count of zero only
	 * the plain title is shown.
	 */
	@Override
	public final void onSuccess(Object obj)
	{
		int unreadCount = (Integer) obj;
		Context context = navigationView.getContext();
		NavigationView navigationView = this.navigationView;
		MenuItem findItem = navigationView.getMenu().findItem(R.id.nav_messages);
		// The two trailing spaces keep a gap between the title and the badge.
		String string = context.getString(R.string.item_nav_messages) + "  ";
		if (unreadCount != 0) {
			String badgeTitle = string + "  " + unreadCount + "  ";
			SpannableString spannableString = new SpannableString(badgeTitle);
			int backgroundColor = ContextCompat.getColor(context, R.color.bg_shadow);
			int textColor = ContextCompat.getColor(context, R.color.text_primary_inverted);
			// Both spans start after the padded title, for example title length 10 with count 3
			// covers offsets 10 to 17, so the colours fall only on the "  3  " badge.
			int length = string.length();
			int length2 = badgeTitle.length();
			spannableString.setSpan(new BackgroundColorSpan(backgroundColor), length, length2, 0);
			spannableString.setSpan(new ForegroundColorSpan(textColor), length, length2, 0);
			findItem.setTitle(spannableString);
			return;
		}
		findItem.setTitle(string);
	}

	@Override
	public final void onError(Throwable th)
	{
		DrawerActivity.LOG.getClass();
	}
}
