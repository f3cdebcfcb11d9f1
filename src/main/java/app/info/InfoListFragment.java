/*
 * Fragment that lists information elements and shows one button per available contact channel.
 * onViewCreated builds ContactButtons and attaches InfoElementAdapter to the list view. onStart
 * then runs two background loads, element documents from infoService and contact entries from
 * contactService. Each result is delivered on the main thread into the adapter or the buttons.
 * Clicking a list element posts it to the inherited dispatcher, and clicking a contact button
 * starts an outside activity for that channel. infoService and contactService must be assigned
 * before onStart runs.
 */
package app.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.Single;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.observers.DisposableSingleObserver;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.pinch.BaseFragment;

import app.payment2.TaggedFunction;

import app.sales.AboutLoader;
import app.sales.ApiConfig;

import app.model.ContactInformation;
import app.model.ContentElement;

import app.calendar.BindingAdapter;

import mapping.ListMapper;

import listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import no.lornerix.android.R;

/**
 * Shows the list of information elements, together with buttons for the available contact channels.
 */
public final class InfoListFragment extends BaseFragment
{
	public static final Logger logger = LoggerFactory.getLogger (InfoListFragment.class);

	public AboutLoader infoService;
	public ApiConfig contactService;

	/**
	 * Created once with the fragment, so the same adapter is reattached in every onViewCreated.
	 */
	public final InfoElementAdapter elementAdapter = new InfoElementAdapter ();

	/**
	 * Rebuilt in each onViewCreated; the contact result reads this field at delivery time, so it
	 * fills whichever instance is current.
	 */
	public ContactButtons contactButtons;

	@Override
	public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView (inflater, container, savedInstanceState);

		View v = inflater.inflate (R.layout.fragment_info_list, container, false);
		return v;
	}

	@Override
	public final void onStart ()
	{
		super.onStart ();

		{
			// The load runs on the io scheduler and the result is observed on the main thread,
			// because the adapter and its views may only be touched there.
			DisposableSingleObserver sub = new DisposableSingleObserver ()
			{
				@Override
				public final void onSuccess (Object o)
				{
					List elements = (List) o;
					InfoElementAdapter adapter = InfoListFragment.this.elementAdapter;
					ArrayList list = adapter.items;

					// Clearing before adding replaces the list on each start instead of appending
					// duplicates.
					list.clear ();
					list.addAll (elements);

					adapter.notifyDataSetChanged ();
				}

				@Override
				public final void onError (Throwable e)
				{
					logger.error ("Unable to fetch information element list", e);
				}
			};
			this.infoService.loadAboutDocuments ().subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers.mainThread ()).subscribe (sub);

			// The subscription is kept in the inherited stopDisposables, as the contact
			// subscription below is.
			this.stopDisposables.add (sub);
		}

		{
			// The contact request goes through the config's client against its host, and
			// ListMapper maps the response; onSuccess casts the final result to a List.
			Single contacts = this.contactService.client.getPtaInfo (this.contactService.host);
			Single mapped = contacts.map (new ListMapper ());
			DisposableSingleObserver sub = new DisposableSingleObserver ()
			{
				@Override
				public final void onSuccess (Object o)
				{
					List x = (List) o;
					ContactButtons buttons = InfoListFragment.this.contactButtons;

					// Replace the entries and then recompute which buttons show; without
					// updateVisibility the buttons keep their previous state and tags.
					buttons.items.clear ();
					buttons.items.addAll (x);
					buttons.updateVisibility ();
				}

				@Override
				public final void onError (Throwable e)
				{
					logger.error ("Unable to fetch contact information list", e);
				}
			};
			// The mapped list is filtered with ContactFilter
			mapped.map (new TaggedFunction (8, new ContactFilter ())).subscribeOn (Schedulers.io ()).observeOn (AndroidSchedulers.mainThread ()).subscribe (sub);

			this.stopDisposables.add (sub);
		}
	}

	@Override
	public final void onViewCreated (View view, Bundle savedInstanceState)
	{
		super.onViewCreated (view, savedInstanceState);

		// Configure contact buttons.
		this.contactButtons = new ContactButtons ((ImageButton) view.findViewById (R.id.fil_contact_email), (ImageButton) view.findViewById (R.id.fil_contact_facebook), (ImageButton) view.findViewById (R.id.fil_contact_phone), (ImageButton) view.findViewById (R.id.fil_contact_twitter));

		// Configure list view.
		ListView listView = view.findViewById (R.id.fil_list);
		listView.setAdapter (this.elementAdapter);
		listView.setOnItemClickListener (new ItemClickListener ()
		{
			@Override
			public final void onItemClicked (Object o)
			{
				// Clicked items are cast to ContentElement, the same type bindView expects, and
				// posted on the inherited dispatcher.
				ContentElement element = (ContentElement) o;
				InfoListFragment.this.dispatcher.post (element);
			}
		});
	}

	/**
	 * Holds the current contact entries and the four channel buttons. Each visible button's tag
	 * carries the content for its channel, and a single listener serves all four by telling them
	 * apart by view id.
	 */
	public static final class ContactButtons implements View.OnClickListener
	{
		public final ArrayList<ContactInformation> items = new ArrayList<> ();
		public final ImageButton emailButton;
		public final ImageButton facebookButton;
		public final ImageButton phoneButton;
		public final ImageButton twitterButton;

		public ContactButtons (ImageButton emailButton, ImageButton facebookButton, ImageButton phoneButton, ImageButton twitterButton)
		{
			this.emailButton = emailButton;
			this.facebookButton = facebookButton;
			this.phoneButton = phoneButton;
			this.twitterButton = twitterButton;

			emailButton.setOnClickListener (this);
			facebookButton.setOnClickListener (this);
			phoneButton.setOnClickListener (this);
			twitterButton.setOnClickListener (this);

			// Items are still empty here, so every button starts hidden.
			updateVisibility ();
		}

		public final void updateVisibility ()
		{
			// Hiding all buttons first means a channel missing from the new entries loses its
			// button.
			this.emailButton.setVisibility (View.GONE);
			this.facebookButton.setVisibility (View.GONE);
			this.phoneButton.setVisibility (View.GONE);
			this.twitterButton.setVisibility (View.GONE);

			// Each matching entry shows its button and stores its content in the tag. If two
			// entries share a type, the later entry's content wins.
			for (ContactInformation item : this.items)
			{
				switch (item.getType ().getType ())
				{
					case "EMAIL":
					{
						this.emailButton.setVisibility (View.VISIBLE);
						this.emailButton.setTag (item.getContent ());
						break;
					}
					case "FACEBOOK.ID":
					{
						this.facebookButton.setVisibility (View.VISIBLE);
						this.facebookButton.setTag (item.getContent ());
						break;
					}
					case "PHONE":
					{
						this.phoneButton.setVisibility (View.VISIBLE);
						this.phoneButton.setTag (item.getContent ());
						break;
					}
					case "TWITTER.ID":
					{
						this.twitterButton.setVisibility (View.VISIBLE);
						this.twitterButton.setTag (item.getContent ());
						break;
					}
					default:
					{
						// Other contact types have no button and are skipped.
						break;
					}
				}
			}
		}

		@Override
		public final void onClick (View v)
		{
			// The tag is the content stored by updateVisibility; a button that was never given one
			// does nothing.
			String tagStr = (String) v.getTag ();
			if (tagStr == null)
			{
				return;
			}

			Intent intent;

			Context context = v.getContext ();
			int id = v.getId ();
			if (id == R.id.fil_contact_email)
			{
				// Subject and body come from string resources and are URI-encoded so spaces and
				// symbols survive in the query; the body format receives the app name as its
				// argument.
				String mailtoString = "mailto:" + tagStr + "?subject=" + Uri.encode (context.getString (R.string.information_email_subject)) + "&body=" + Uri.encode (String.format (context.getString (R.string.information_email_dummymessage), context.getString (R.string.app_name)));
				Uri mailto = Uri.parse (mailtoString);

				Intent mailIntent = new Intent (Intent.ACTION_SENDTO).setData (mailto);
				// A chooser lets the user pick which mail app handles the message.
				intent = Intent.createChooser (mailIntent, context.getString (R.string.information_email_select_client));
			}
			else if (id == R.id.fil_contact_facebook)
			{
				// The tag is appended as the profile path; the Twitter branch below builds its URL
				// the same way.
				String facebookUrl = "https://facebook.com/" + tagStr;
				Uri facebook = Uri.parse (facebookUrl);
				intent = new Intent (Intent.ACTION_VIEW, facebook);
			}
			else if (id == R.id.fil_contact_phone)
			{
				String phoneUrl = "tel:" + tagStr;
				Uri phone = Uri.parse (phoneUrl);
				// The tel: URI is handed to whichever app views it.
				intent = new Intent (Intent.ACTION_VIEW).setData (phone);
			}
			else if (id == R.id.fil_contact_twitter)
			{
				String twitterUrl = "https://twitter.com/" + tagStr;
				Uri twitter = Uri.parse (twitterUrl);
				intent = new Intent (Intent.ACTION_VIEW, twitter);
			}
			else
			{
				// Views with any other id are ignored.
				return;
			}

			if (intent != null)
			{
				context.startActivity (intent);
			}
		}
	}

	/**
	 * Binds each element's title into a row; the row layout's root must be a TextView because
	 * bindView casts the whole view.
	 */
	public static final class InfoElementAdapter extends BindingAdapter
	{
		@Override
		public final void bindView (View view, Object element)
		{
			TextView tv = (TextView) view;
			tv.setText (((ContentElement) element).getTitle ());
		}

		@Override
		public final View createView (LayoutInflater inflater, ViewGroup parent)
		{
			return inflater.inflate (R.layout.view_info_listitem, parent, false);
		}
	}
}
