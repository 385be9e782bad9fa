/*
 * Connects a key formatter to a MetadataLoader whose consumer is a new RegionMetadataRouter, so
 * every table that gets loaded is split into region-code and country-calling-code indexes.
 */
package phone.metadata;

import metadataio.MetadataStreamReader;
import metadataio.MetadataStreamSource;

public final class MetadataProvider implements MetadataSource {

    public final KeyFormatter formatter;
    public final MetadataLoader<RegionMetadataRouter> loader;

    public MetadataProvider(
        PrefixedKeyFormatter formatter,
        MetadataStreamSource source,
        MetadataStreamReader reader
    ) {
        this.formatter = formatter;
        this.loader = new MetadataLoader<>(
            source,
            reader,
            new RegionMetadataRouter()
        );
    }

}
