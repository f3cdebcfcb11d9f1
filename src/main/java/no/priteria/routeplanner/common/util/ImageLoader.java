package no.priteria.routeplanner.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.task.FetchBitmapTask;
import no.priteria.routeplanner.common.task.SimpleTaskCallback;

import androidx.collection.LruCache;

/**
 * Class for loading and caching images in background threads
 */
public class ImageLoader {

	private static final String TAG = ImageLoader.class.getPackage().getName() + "." + ImageLoader.class.getSimpleName();

	private static ImageLoader instance;

	/**
	 * The cache holds up to 20 entries; the key covers the URL and all three styling flags.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<>(20);

	/**
	 * Get an instance of the class.
	 */
	public static ImageLoader getInstance(Context context) {
		// The instance is created lazily without synchronization, so it is intended to be called
		// only from one thread, such as the main thread. The context argument is not used.
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Loads image and display it in the given image view.
	 * @param url url of the image to load
	 * @param view image view to load the image into
	 */
	public void displayImage(Context context, String url, ImageView view) {
		displayImage(context, url, view, false, false, false);
	}

	/**
	 * Starts loading an image without applying it to an ImageView. Allows for waiting on callbacks after image is loaded
	 * @param context a context
	 * @param url of image
	 * @param inverted whether to use an inverted color palette
	 * @param addCircularBorder whether to apply a circular border to the image
	 * @param monitored image is monitored; if a circular border is added a monitored border color will be used
	 * @param callback callback to execute when image is loaded
	 * @return a Bitmap if loaded image was in cache, null otherwise
	 */
	public Bitmap getImage(final Context context, String url, final boolean inverted, final boolean addCircularBorder, final boolean monitored, final LoadImageCallback callback) {
		final String cacheKey = getCacheKey(url, inverted, addCircularBorder, monitored);

		Bitmap cachedBitmap = cache.get(cacheKey);
		// With no callback, a cached hit still falls through and starts a new fetch; preloadImage
		// therefore always downloads again.
		if (cachedBitmap != null && callback != null) {
			callback.imageLoaded(cachedBitmap, true);
		}
		else {
			SimpleTaskCallback<Bitmap> taskCallback = new SimpleTaskCallback<Bitmap>() {
				@Override
				public void onComplete(Bitmap result) {
					int tintColor = inverted ? R.color.text_primary_inverted : R.color.text_primary_color;
					// Every fetched bitmap is tinted to the primary text colour, so only the
					// image's alpha shape is kept.
					result = tintBitmap(result, androidx.core.content.ContextCompat.getColor(context, tintColor));

					if (addCircularBorder) {
						result = getCircleBorderBitmap(context, result, inverted, monitored);
					}
					if (callback != null) {
						callback.imageLoaded(result, false);
					}
					// The processed bitmap is cached under the full key, so later requests with
					// the same flags skip both tinting and drawing the border.
					cache.put(cacheKey, result);
				}

				@Override
				public void onError() {
					if (callback != null) {
						// Errors are never cached; the next request fetches again.
						callback.imageLoaded(null, false);
					}
				}
			};
			new FetchBitmapTask(taskCallback).execute(url);
		}
		return cachedBitmap;
	}

	/**
	 * Preloads an image into the cache.
	 * @param context a context
	 * @param url of image
	 */
	public void preloadImage(final Context context, String url) {
		preloadImage(context, url, false, false, false);
	}

	/**
	 * Tint a bitmap image given a tint color.
	 */
	public Bitmap tintBitmap(Bitmap bitmap, int tint) {
		Paint paint = new Paint();
		// SRC_IN keeps the source alpha and replaces every colour with the tint.
		paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));

		Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasResult = new Canvas(bitmapResult);
		canvasResult.drawBitmap(bitmap, 0, 0, paint);
		return bitmapResult;
	}

	/**
	 * Loads an image into an image view, and displays it when loading is done.
	 * @param context a context
	 * @param url of image
	 * @param imageView to onto which to display image
	 * @param inverted whether to use an inverted color palette
	 * @param addCircularBorder whether to apply a circular border to the image
	 * @param monitored image is monitored; if a circular border is added a monitored border color will be used
	 */
	public void displayImage(final Context context, final String url, final ImageView imageView, final boolean inverted, final boolean addCircularBorder, final boolean monitored) {
		getImage(context, url, inverted, addCircularBorder, monitored, new LoadImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, boolean cached) {
				if (imageView != null) {
					// Any running animation is cleared before the image is shown or the view is
					// hidden.
					imageView.setAnimation(null);

					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setVisibility(View.VISIBLE);
					}
					else {
						imageView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Preloads an image into the cache.
	 *
	 * @param context a context
	 * @param url of image
	 * @param inverted whether to use an inverted color palette
	 * @param addCircularBorder whether to apply a circular border to the image
	 * @param monitored image is monitored; if a circular border is added a monitored border color will be used
	 */
	public void preloadImage(final Context context, String url, final boolean inverted, final boolean addCircularBorder, final boolean monitored) {
		getImage(context, url, inverted, addCircularBorder, monitored, null);
	}

	private String getCacheKey(String url, boolean inverted, boolean addCircularBorder, boolean monitored) {
		// Suffixes are appended in a fixed order, so each combination of flags gives a distinct
		// key, for example "urlOverlayInverted".
		StringBuilder cacheKeyBuilder = new StringBuilder(url);
		if (addCircularBorder) {
			cacheKeyBuilder.append("Overlay");
		}

		if (monitored) {
			cacheKeyBuilder.append("Monitored");
		}

		if (inverted) {
			cacheKeyBuilder.append("Inverted");
		}
		return cacheKeyBuilder.toString();
	}

	/**
	 * Takes a standard bitmap, creates a new bitmap and draw a circular border on top and returns the new image.
	 *
	 * @param context Activity context
	 * @param bitmap  standard bitmap
	 * @param inverted whether to use an inverted color palette
	 * @param monitored image is monitored; use monitored color if true
	 * @return overlay bitmap
	 */
	private Bitmap getCircleBorderBitmap(Context context, Bitmap bitmap, boolean inverted, boolean monitored) {
		// The canvas grows by a third of the width. Example: a 90px image gives 30px of margin and
		// a 120px result with the image offset by 15px.
		int overlaySize = (int) (bitmap.getWidth() / 3f);
		// Create a bigger bitmap so there is room for the overlay
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth() + overlaySize, bitmap.getHeight() + overlaySize, Bitmap.Config.ARGB_8888);

		//Create a canvas to work on the new bitmap and create a paint
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();

		//Create a rect where the original bitmap will be drawn and a bigger rect for the circle
		Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect bitmapRectBiggerForOverlay = new Rect(overlaySize / 2, overlaySize / 2, bitmap.getWidth() + overlaySize / 2, bitmap.getHeight() + overlaySize / 2);

		float strokeWidth;
		int strokeColor;
		// The radius uses the width only and is inset by 2px so the stroke stays inside the
		// bitmap.
		float radius = (resultBitmap.getWidth() / 2) - 2;

		if (monitored) {
			strokeWidth = 5f;
			strokeColor = androidx.core.content.ContextCompat.getColor(context, R.color.monitored);
		} else {
			strokeWidth = 3f;
			strokeColor = inverted ? R.color.text_primary_inverted : R.color.text_primary_color;
			// The monitored colour resolves through d0.b_2, while the other colours resolve
			// through e0.f_2 with Resources.
			strokeColor = androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), strokeColor, null);
		}

		//Draw circle around the image to overlay
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(resultBitmap.getWidth() / 2, resultBitmap.getHeight() / 2, radius, paint);

		//Draw standard bitmap on top of the circle
		canvas.drawBitmap(bitmap, bitmapRect, bitmapRectBiggerForOverlay, paint);

		return resultBitmap;
	}

	/**
	 * Interface to implement when loading images.
	 */
	public interface LoadImageCallback {
		/**
		 * Image loaded callback.
		 * @param bitmap image that has been loaded.
		 * @param fromCache true of image was loaded from cache
		 */
		void imageLoaded(Bitmap bitmap, boolean fromCache);
	}
}
