package strings;

/**
 * String building used by the loaders.
 */
public final class StringConcat {

	// builder + value + suffix, e.g. (new StringBuilder(), msg.obj, "") gives the body as text.
	public static String build(StringBuilder builder, Object value, String suffix) {
		return builder.append(value).append(suffix).toString();
	}
}
