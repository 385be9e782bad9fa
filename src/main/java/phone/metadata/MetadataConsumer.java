package phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/** A {@code consumer} of phone number metadata. */
public interface MetadataConsumer {
    /**
     * Accepts a new metadata for consumption.
     *
     * @param metadata The metadata
     */
    void accept(PhoneMetadata metadata);
}
