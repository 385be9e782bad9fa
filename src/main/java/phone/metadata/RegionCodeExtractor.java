package phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/** Extracts the Region Code from a metadata. */
public final class RegionCodeExtractor implements MetadataIndex.KeyExtractor<String> {

	@Override
	public String extract(PhoneMetadata metadata) {
		// The metadata id is the region code, such as "US", or "001".
		return metadata.getId();
	}
}
