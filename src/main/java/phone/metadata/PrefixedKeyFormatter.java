/*
 * Turns a key into prefix_key text: with prefix "meta", the key "US" gives "meta_US" and the
 * Integer 44 gives "meta_44".
 */
package phone.metadata;

import strings.MessageFormatter;

import java.util.regex.Pattern;

/** Formats the keys using a specified prefix and {@code _} as separator. */
public final class PrefixedKeyFormatter implements KeyFormatter {

	public static final Pattern VALID_KEY_PATTERN =  Pattern.compile("^[\\p{L}\\p{N}]+$") ;

	public final String prefix;

	public PrefixedKeyFormatter(String prefix) {
		this.prefix = prefix.concat("_");
	}

	@Override
	public String format(Object key) {
		String stringKey = key.toString();
		// The text must be one or more Unicode letters or digits and nothing else, so an empty key
		// or "US-1" throws.
		if (VALID_KEY_PATTERN.matcher(stringKey).matches()) {
			return prefix + key;
		}
		throw new IllegalArgumentException(MessageFormatter.format("Invalid key: ", stringKey));
	}
}
