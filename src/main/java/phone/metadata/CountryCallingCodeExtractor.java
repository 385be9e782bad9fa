package phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/** Extracts the Country Calling Code from a metadata. */
public final class CountryCallingCodeExtractor implements MetadataIndex.KeyExtractor<Integer> {

	@Override
	public Integer extract(PhoneMetadata metadata) {
		// The int calling code is autoboxed so it can key the index.
		return metadata.getCountryCode();
	}
}
