package phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

import loading.StreamLoader;

import metadataio.MetadataStreamReader;
import metadataio.MetadataStreamSource;

import java.io.InputStream;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads phone number metadata from the specified {@code source} with the {@code reader} and sends
 * it to a {@code consumer}.
 *
 * @param <T> The type of {@code consumer}
 */
public final class MetadataLoader<T extends MetadataConsumer> {

    public final MetadataStreamReader reader;
    public final StreamLoader source;
    public final T consumer;
    // Track all loaded tables; the value is used only for the map semantics
    public final ConcurrentHashMap<String, String> loaded;

    public MetadataLoader(
        MetadataStreamSource source, MetadataStreamReader reader, T consumer) {
        this.source = source;
        this.reader = reader;
        this.consumer = consumer;
        loaded = new ConcurrentHashMap<>();
    }

    /**
     * Loads phone number metadata of the given table to the consumer, once per table.
     *
     * @param tableId the identification of the resource to load metadata from
     * @return the {@code consumer} passed to the constructor
     */
    public T load(String tableId) {
        // Check if not already loaded
        if (!loaded.containsKey(tableId)) {
            // Double-checked locking: the unlocked check is a fast path, and the second check
            // under the lock makes concurrent callers for the same table read it and feed the
            // consumer only once.
            synchronized (this) {
                if (!loaded.containsKey(tableId)) {
                    Collection<PhoneMetadata> metadataList;
                    try {
                        // Open the resource and read the metadata
                        InputStream stream = ((MetadataStreamSource) source).open(tableId);
                        metadataList = reader.read(stream);
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        // Reader errors become IllegalStateException naming the table. Nothing is
                        // marked loaded, so a later call for the same table tries again.
                        throw new IllegalStateException("Failed to read file " + tableId, e);
                    }

                    // Pass each metadata to the consumer
                    for (PhoneMetadata metadata : metadataList) {
                        // The table is recorded only after every entry reaches the consumer. If
                        // accept throws partway, the next call resends the entries already
                        // delivered.
                        consumer.accept(metadata);
                    }

                    // Remember that the table has been loaded
                    loaded.put(tableId, tableId);
                }
            }
        }

        // Return the consumer
        return consumer;
    }
}
