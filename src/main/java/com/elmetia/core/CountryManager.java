package com.elmetia.core;

import android.content.Context;

import com.elmetia.model.CountryInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The countries of the phone-number picker: ISO code and dialling code, named in the device's
 * language.
 */
public class CountryManager {
	private static final String[] CODES = { "CN", "86", "HK", "852", "MO", "853", "TW", "886",
			"US", "1", "CA", "1", "GB", "44", "DE", "49", "FR", "33", "IT", "39", "ES", "34",
			"RU", "7", "JP", "81", "KR", "82", "SG", "65", "MY", "60", "TH", "66", "VN", "84",
			"ID", "62", "PH", "63", "IN", "91", "AU", "61", "NZ", "64", "BR", "55", "MX", "52" };

	private static ArrayList<CountryInfo> countries;

	public static synchronized ArrayList<CountryInfo> getCountries(Context context) {
		if (countries == null) {
			countries = new ArrayList<CountryInfo>();
			for (int i = 0; i < CODES.length; i += 2) {
				CountryInfo info = new CountryInfo();
				info.id = CODES[i];
				info.countryCode = CODES[i];
				info.dialCode = CODES[i + 1];
				info.name = new Locale("", CODES[i]).getDisplayCountry();
				countries.add(info);
			}
		}
		return countries;
	}

	/** The country of an ISO code, case-insensitive; null if the picker doesn't list it. */
	public static CountryInfo findCountry(Context context, String isoCode) {
		for (CountryInfo info : getCountries(context)) {
			if (info.countryCode.equalsIgnoreCase(isoCode)) {
				return info;
			}
		}
		return null;
	}
}
