package com.elmetia.validation;

/**
 * The field rules of the SDK's forms.
 */
public class FieldValidators {
	/** Some text other than blanks. */
	public static Validator required() {
		return new Validator() {
			public boolean isValid(Object data, Object extra) {
				return data != null && data.toString().trim().length() > 0;
			}
		};
	}

	/** A password: ASCII letters and digits only. */
	public static Validator defaultValidator() {
		return pattern("[A-Za-z0-9]+");
	}

	/** An account id (user name, phone number or email): letters, digits and _ . @ + - only. */
	public static Validator accountRule() {
		return pattern("[A-Za-z0-9_.@+\\-]+");
	}

	private static Validator pattern(final String regex) {
		return new Validator() {
			public boolean isValid(Object data, Object extra) {
				return data != null && data.toString().matches(regex);
			}
		};
	}
}
