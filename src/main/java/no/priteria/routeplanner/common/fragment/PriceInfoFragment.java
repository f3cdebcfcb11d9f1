/*
 * Shows a trip's fares in a bundled HTML page, with text notes below it. The trip comes from the
 * fragment arguments, and its fare categories are turned into a JSON string. Once the page has
 * loaded, that string is passed to the page's loadTripFare function. When no string can be built,
 * the web view is hidden and a no-price message is shown instead, while the fare notes are always
 * rendered as simple HTML paragraphs. A menu item opens the trip on a map.
 */
package no.priteria.routeplanner.common.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.res.ResourcesCompat;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripFareCategory;
import no.priteria.routeplanner.model.TripFareProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows information about the fares of a trip,
 * if the transport operator provides any.
 */
public class PriceInfoFragment extends Fragment implements TrackedFragment {

    private static final String TAG = "PriceInfoActivity";

    /**
     * Set once in onCreate; read when building the view, the notes and the map intent.
     */
    private Trip trip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment instance, and so the trip field, survives configuration changes instead of
        // being rebuilt.
        setRetainInstance(true);
        Bundle fragmentArguments = getArguments();
        // The arguments must be set and hold a Trip under the key Trip.
        trip = (Trip) fragmentArguments.getSerializable("Trip");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        // Tints the map icon with the enabled menu colour while keeping its shape.
        int enabledColor = ResourcesCompat.getColor(getResources(), R.color.menu_item_enabled, null);
        PorterDuffColorFilter enabledColorFilter = new PorterDuffColorFilter(enabledColor, PorterDuff.Mode.SRC_ATOP);

        inflater.inflate(R.menu.menu_item_map, menu);
        menu.findItem(R.id.menu_show_on_map).getIcon().setColorFilter(enabledColorFilter);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_price_info, container, false);

        // JavaScript is turned on because the fare data is pushed into the page by calling one of
        // its functions.
        final WebView priceInfoWebView = (WebView) rootView.findViewById(R.id.price_info_view);

        // Enable javascript
        priceInfoWebView.getSettings().setJavaScriptEnabled(true);

        priceInfoWebView.setWebChromeClient(new WebChromeClient());
        priceInfoWebView.loadUrl("file:///android_asset/price_info.html");

        // Create js object from trip price
        final String tripFareJsonString = getTripFareAsJsonString(trip);

        if (tripFareJsonString != null) {
            // After the page finishes, a javascript: URL calls loadTripFare with the JSON quoted
            // as a string literal, so the page receives text it must parse; any &nbsp; sequences
            // are removed first.
            priceInfoWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Load trip price object into html page, passed as an escaped string literal
                    priceInfoWebView.loadUrl("javascript:loadTripFare(" +
                            JSONObject.quote(tripFareJsonString.replace("&nbsp;", "")) + ")");
                }
            });
        }
        else {
            // A null from getTripFareAsJsonString means no categories or a JSON error; either way
            // the web view is replaced by the no-price text.
            priceInfoWebView.setVisibility(View.GONE);
            TextView noPriceInfoView = (TextView)rootView.findViewById(R.id.noprice_info_view);
            noPriceInfoView.setText(Html.fromHtml(getString(R.string.no_price_info)));
            noPriceInfoView.setVisibility(View.VISIBLE);
        }

        // Put the notes into text view
        TextView priceNoteView = (TextView)rootView.findViewById(R.id.price_note_view);

        // Notes are shown in both cases; with no notes the text view gets an empty string.
        priceNoteView.setText(Html.fromHtml(generateTravelNotesHtml()));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_show_on_map) {
            Intent intent = IntentUtil.getTripMapIntent(this.getActivity(), trip);
            startActivity(intent);
            return true;
        }
        // Other items return false without calling super, leaving them to other handlers.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics()) {
            if (getActivity() != null) {
                AnalyticsUtil.logScreen(this.getActivity(), this);
            }
        }
    }

    /**
     * Creates an JSON object string from the trip price object
     * @param trip trip object
     * @return the <b>JSON object</b>
     */
    private String getTripFareAsJsonString(Trip trip) {
        // Builds {categories:[{categoryName, products:[{productName, productFare,
        // productDescription}]}]}; for one category with two products, the array holds one object
        // whose products array has two entries.
        try {
            JSONObject tripFareJson = new JSONObject();

            JSONArray categoryArray = new JSONArray();

            // No price info
            if (trip.getTripFare().getTripFareCategories().size() == 0) {
                // An empty category list returns null before anything is serialized, which selects
                // the no-price view.
                return null;
            }

            for (TripFareCategory category : trip.getTripFare().getTripFareCategories()) {

                JSONObject categoryJson = new JSONObject();
                categoryJson.put("categoryName", category.getCategory());

                JSONArray productArray = new JSONArray();
                for (TripFareProduct product : category.getProducts()) {
                    JSONObject productJson = new JSONObject();
                    // Product names go through localization; the category name and the description
                    // are written as given.
                    productJson.put("productName", getLocalizedProductName(product.getProductName()));
                    productJson.put("productFare", product.getFare());
                    productJson.put("productDescription", product.getDescription());

                    productArray.put(productJson);
                }
                categoryJson.put("products", productArray);

               categoryArray.put(categoryJson);
            }

            tripFareJson.put("categories", categoryArray);

            return tripFareJson.toString();
        } catch (JSONException e) {
            // Logged, then falls through to return null, the same as having no prices.
            Log.e(TAG, "Error when creating JSON, " + e);
        }
        return null;
    }

    /**
     * Returns a localized title of a fare product.
     * @param productName name of the product to localize
     * @return the localized product name
     */
    private String getLocalizedProductName(String productName) {
        // Only exact, case-sensitive matches of these four names are replaced with string
        // resources; any other name is shown unchanged.
        switch (productName) {
            case "VOKSEN":
                return getString(R.string.price_category_adult);
            case "VERNEPL.":
                return getString(R.string.price_category_military);
            case "BARN":
                return getString(R.string.price_category_child);
            case "HONNØR":
                return getString(R.string.price_category_senior);
        }
        return productName;
    }

    /**
     * Generates a HTML listing of the {@link TripFare#fareNotes}.
     * @return a html list of the fare notes
     */
    private String generateTravelNotesHtml() {
        StringBuilder fareNotesHtml = new StringBuilder("");

        // Go through all travel notes and add them as html p
        for (String fareNote : trip.getTripFare().getFareNotes()) {
            // Notes go in unescaped and are later parsed by Html.fromHtml, so any markup in them
            // is rendered; notes A and B give <p>- A</p><p>- B</p>.
            fareNotesHtml.append("<p>- ").append(fareNote).append("</p>");
        }

        return fareNotesHtml.toString();
    }

    @Override
    public String getScreenName() {
        return "Price details";
    }
}
