package phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Indexes phone number metadata using a metadata key extracted via a {@code key extractor}. The
 * type of the key is specified via the generics to a {@code Map<TKey, PhoneMetadata>}.
 *
 * @param <TKey> The type of key to index with
 */
public final class MetadataIndex<TKey> implements MetadataConsumer {

    public final KeyExtractor<TKey> keyExtractor;
    public final ConcurrentHashMap<TKey, PhoneMetadata> entries;

    public MetadataIndex(KeyExtractor<TKey> keyExtractor) {
        this.keyExtractor = keyExtractor;
        this.entries = new ConcurrentHashMap<>();
    }

    @Override
    public void accept(PhoneMetadata metadata) {
        // A later metadata with an equal key replaces the earlier one. ConcurrentHashMap rejects
        // null keys, so an extractor returning null throws NullPointerException.
        entries.put(keyExtractor.extract(metadata), metadata);
    }

    public interface KeyExtractor<TKey> {
        TKey extract(PhoneMetadata metadata);
    }
}
