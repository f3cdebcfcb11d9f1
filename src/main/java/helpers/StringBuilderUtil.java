package helpers;

/**
 * String concatenation helpers.
 */
public class StringBuilderUtil {

	private StringBuilderUtil() {
	}

	/**
	 * Appends all parts to the builder and returns its text.
	 */
	public static String appendAll(StringBuilder sb, String... parts) {
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static String buildString(StringBuilder sb, String... parts) {
		return appendAll(sb, parts);
	}

	/**
	 * A builder starting with first followed by second, for further appends.
	 */
	public static StringBuilder builderWith(String first, String second) {
		return new StringBuilder(first).append(second);
	}

	public static String withSuffix(String text, String suffix) {
		return builderWith(text, suffix).toString();
	}
}
