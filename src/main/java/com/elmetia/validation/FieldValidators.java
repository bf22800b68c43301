package com.elmetia.validation;

/**
 * The shared rules of the input forms: a field that must be filled, an account name, a password.
 */
public class FieldValidators {

	/** Valid when the text holds something besides white space. */
	public static Validator required() {
		return new Validator() {
			@Override
			public boolean isValid(Object data, Object args) {
				return data != null && data.toString().trim().length() > 0;
			}
		};
	}

	/** An account name (user name or e-mail): letters, digits and _ . @ - only. */
	public static Validator accountRule() {
		return pattern("[A-Za-z0-9_.@\\-]*");
	}

	/** A password: printable ASCII characters without spaces. */
	public static Validator defaultValidator() {
		return pattern("[\\x21-\\x7e]*");
	}

	private static Validator pattern(final String regex) {
		return new Validator() {
			@Override
			public boolean isValid(Object data, Object args) {
				return data != null && data.toString().matches(regex);
			}
		};
	}
}
