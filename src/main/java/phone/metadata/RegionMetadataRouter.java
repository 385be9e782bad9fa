package phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/**
 * A metadata consumer that splits the metadata into sub-collections. Metadata with region code
 * "001" is indexed by country calling code, all other metadata by region code.
 */
public final class RegionMetadataRouter implements MetadataConsumer {
    public final MetadataIndex<String> byRegionCode =
        new MetadataIndex<>(new RegionCodeExtractor());

    public final MetadataIndex<Integer> byCountryCallingCode =
        new MetadataIndex<>(new CountryCallingCodeExtractor());

    @Override
    public void accept(PhoneMetadata metadata) {
        // Entries for "001" all share one region code, so keying them by region would make each
        // replace the last. They are keyed by calling code instead.
        String region = byRegionCode.keyExtractor.extract(metadata);
        if (!region.equals("001")) {
            byRegionCode.accept(metadata);
        } else {
            byCountryCallingCode.accept(metadata);
        }
    }


}
