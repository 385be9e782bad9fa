/*
 * Declares one operation that turns a string into an EncodedBarcode for a given ZXing format and
 * option map.
 */
package barcode.encoder;

import barcode.EncodedBarcode;

import com.google.zxing.BarcodeFormat;

import java.util.EnumMap;

public interface FormatEncoder {
    EncodedBarcode encode(String str, BarcodeFormat barcodeFormat, EnumMap enumMap);
}
