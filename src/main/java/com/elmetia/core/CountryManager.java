/*
 * Builds the picker's country list once from a built-in table and looks countries up by ISO code;
 * findCountry scans the same list getCountries keeps.
 */
package com.elmetia.core;

import android.content.Context;

import com.elmetia.model.CountryInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The countries of the phone-number picker: ISO code, dialling code and a name in the user's
 * language.
 */
public class CountryManager {
	/**
	 * Comma-separated entries, each an ISO code and a dialling code split by one space; a dialling
	 * code may repeat, as US and CA both use 1.
	 */
	private static final String DIAL_CODES = "CN 86,HK 852,MO 853,TW 886,JP 81,KR 82,SG 65,MY 60,TH 66,VN 84,"
			+ "ID 62,PH 63,IN 91,PK 92,BD 880,LK 94,NP 977,MM 95,KH 855,LA 856,MN 976,KZ 7,RU 7,UA 380,"
			+ "TR 90,IL 972,AE 971,SA 966,QA 974,KW 965,IR 98,IQ 964,EG 20,MA 212,DZ 213,TN 216,NG 234,"
			+ "GH 233,KE 254,ET 251,ZA 27,US 1,CA 1,MX 52,BR 55,AR 54,CL 56,CO 57,PE 51,VE 58,GB 44,"
			+ "IE 353,FR 33,DE 49,IT 39,ES 34,PT 351,NL 31,BE 32,CH 41,AT 43,SE 46,NO 47,DK 45,FI 358,"
			+ "PL 48,CZ 420,HU 36,RO 40,GR 30,AU 61,NZ 64";
	private static ArrayList<CountryInfo> countries;

	/**
	 * Built on the first call under the class lock and then returned as the same instance, so
	 * names keep the default locale of that first call.
	 */
	public static synchronized ArrayList<CountryInfo> getCountries(Context context) {
		if (countries == null) {
			countries = new ArrayList<CountryInfo>();
			for (String entry : DIAL_CODES.split(",")) {
				String[] parts = entry.split(" ");
				CountryInfo c = new CountryInfo();
				c.id = parts[0];
				c.countryCode = parts[0];
				c.dialCode = parts[1];
				c.name = new Locale("", parts[0]).getDisplayCountry();
				countries.add(c);
			}
		}
		return countries;
	}

	/** The country of an ISO code ("cn" or "CN"), or null. */
	public static CountryInfo findCountry(Context context, String isoCode) {
		for (CountryInfo c : getCountries(context)) {
			// Case is ignored; a null code matches nothing, so the result is null.
			if (c.countryCode.equalsIgnoreCase(isoCode)) {
				return c;
			}
		}
		return null;
	}
}
