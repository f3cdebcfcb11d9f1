package helpers;

/**
 * URL building helper.
 */
public class UrlUtil {

	private UrlUtil() {
	}

	/**
	 * A builder holding the base URL, ending with exactly one '/' so paths can be appended.
	 */
	public static StringBuilder builderFor(String baseUrl) {
		StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
		if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '/') {
			sb.append('/');
		}
		return sb;
	}
}
