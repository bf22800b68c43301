package com.elmetia.model;

/**
 * A country of the phone-number picker: ISO code (countryCode) and dialling code (dialCode).
 */
public class CountryInfo extends FriendItem {
    public String id;
    public String name;
    public String countryCode;
    public String dialCode;

    @Override
    public String getKey() {
        return id;
    }
}
