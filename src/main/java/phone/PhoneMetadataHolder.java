/*
 * Builds a single shared INSTANCE whose constructor creates one b_2 and one v9.a_2 and hands both
 * to each w9.a_2 and a0_2 it creates. Three i_2 objects are made, for the phone number, short
 * number and alternate formats resource paths. Only the first is kept, in resourceLoader.
 */
package phone;

import com.google.firebase.messaging.a0_2;

import v9.b_2;

import phone.metadata.c_2;
import phone.metadata.e_2;
import phone.metadata.i_2;

/** Holds the shared phone number metadata store, parser and resource loader. */
public final class PhoneMetadataHolder {
  public static final PhoneMetadataHolder INSTANCE = new PhoneMetadataHolder();

  public final b_2 metadataStore;

  public final v9.a_2 parser;

  public final i_2 resourceLoader;

  public PhoneMetadataHolder() {
    metadataStore = new b_2();
    parser = new v9.a_2();

    resourceLoader = new i_2(
        "/com/google/i18n/phonenumbers/data/PhoneNumberMetadataProto");
    new w9.a_2<>(parser, metadataStore, new w9.b_2());

    new i_2(
        "/com/google/i18n/phonenumbers/data/ShortNumberMetadataProto");
    new w9.a_2<>(parser, metadataStore,
        new e_2<>(new c_2()));

    new i_2(
        "/com/google/i18n/phonenumbers/data/PhoneNumberAlternateFormatsProto");
    new a0_2(parser, metadataStore);
  }

}
