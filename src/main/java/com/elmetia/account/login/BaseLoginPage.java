/*
 * Builds the shared logic for phone-number pages. Subclasses return view ids through the abstract
 * getters, with 0 meaning that control is absent. onViewReady wraps the views it finds in
 * validators that decide whether the submit and send buttons are enabled. The send button is also
 * tied to the Countdown from Toaster: it stays disabled while the countdown runs and shows the
 * remaining value on each tick. Choosing a country replaces countryInfo, relabels the country
 * button, adds or removes an 11-length rule for CN and clears the inputs. onDestroyView detaches
 * the countdown listener and disposes both button controllers.
 */
package com.elmetia.account.login;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.Countdown;
import com.lanvotec.util.ViewUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.CountryManager;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.model.CountryInfo;
import com.elmetia.page.BasePage;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.validation.FieldValidators;
import com.elmetia.validation.LengthValidator;
import com.elmetia.validation.NumberValidator;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.validation.ValidationTarget;
import com.elmetia.validation.Validator;
import com.elmetia.validation.ViewEnableController;
import com.elmetia.widget.popup.PopupMenuItem;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.util.HashMap;

public abstract class BaseLoginPage extends BasePage implements Countdown.Listener {

	public BaseLoginPage(Context context, Intent intent, HashMap data) {
		super(context, intent, data);
	}

	/**
	 * Each id getter returns a view id in the page layout or 0; onViewReady and refreshCountry
	 * test for 0 and skip that control.
	 */
	protected abstract int getSendButtonId();
	protected abstract int getCountryButtonId();
	protected abstract int getController();
	protected abstract int showProgress();
	protected abstract int getPasswordFieldId();
	/**
	 * Not used for a view lookup: the value goes straight to AccountApi.sendCode as its third
	 * argument.
	 */
	protected abstract int getSecondaryFieldId();
	
	/**
	 * Its id names a third numeric input, validated like the phone field and cleared by
	 * refreshCountry.
	 */
	protected abstract int flushPendingNotifications();
	
	/**
	 * Targets added to these controllers decide when the wrapped buttons can be pressed;
	 * submitButton comes from getController and is used without null checks, so subclasses must
	 * return a non-zero id there.
	 */
	private ViewEnableController sendButton;
	private ViewEnableController submitButton;
	private TextViewValidator phoneField;
	private TextViewValidator passwordField;
	private TextViewValidator extraField;
	/**
	 * Its dialCode is sent with the code request and its countryCode drives the CN length rule; it
	 * stays null until the locale lookup, a subclass or the picker sets it.
	 */
	protected CountryInfo countryInfo;
	
	@Override
	protected void onViewReady(final Context context, View content) {
		super.onViewReady(context, content);
		// submitButton is created first because each field block below adds its validator to it.
		int id = getController();
		if (id != 0) {
			submitButton = new ViewEnableController(content.findViewById(id));
		}

		id = getSendButtonId();
		if (id != 0) {
			sendButton = new ViewEnableController(content.findViewById(id));
			final Countdown countdown = Toaster.getCountdown();
			// This page now receives the start, tick and finish callbacks for the countdown
			// started after a successful send.
			countdown.setListener(this);
			// the send button stays disabled while the countdown runs
			loadingValidator = new ValidationTarget() {
				@Override
				public boolean isValid() {
					return !countdown.isRunning();
				}
			};
			sendButton.addTarget(loadingValidator);
		}

		id = showProgress();
		if (id != 0) {
			TextView view = (TextView) content.findViewById(id);
			phoneField = new TextViewValidator(view);
			phoneField.addValidator(FieldValidators.required());
			// The phone value must be non-empty and pass NumberValidator(2), and it gates both
			// buttons, so no code can be requested for an empty number.
			phoneField.addValidator(new NumberValidator(2));
			submitButton.addTarget(phoneField);
			if (sendButton != null) sendButton.addTarget(phoneField);
		}
		
		id = getPasswordFieldId();
		if (id != 0) {
			TextView textView = (TextView) content.findViewById(id);
			textView.setVisibility(View.VISIBLE);
			passwordField = new TextViewValidator(textView);
			// Password rules come from PageUtils.applyDefaultConfig, and this field gates only the
			// submit button.
			PageUtils.applyDefaultConfig(passwordField);
			submitButton.addTarget(passwordField);
		}
		
		id = flushPendingNotifications();
		if (id != 0) {
			TextView view = (TextView) content.findViewById(id);
			extraField = new TextViewValidator(view);
			extraField.addValidator(FieldValidators.required());
			extraField.addValidator(new NumberValidator(2));
			submitButton.addTarget(extraField);
		}
		
		if (getCountryButtonId() != 0) {
			Context appContext = context;
			// The default country comes from the device locale's region code, for example US,
			// looked up through CountryManager.
			String country = appContext.getResources().getConfiguration().locale.getCountry();
			if (country != null) {
				countryInfo = CountryManager.findCountry(appContext, country);
				refreshCountry();
			}
		}
		
		// The first refresh sets each button's state from its targets before any input event
		// arrives.
		if (sendButton != null) {
			sendButton.refresh();
		}
		submitButton.refresh();
	}
	
	/**
	 * Returns the submit controller built in onViewReady, or null before that runs.
	 */
	protected ViewEnableController applyOptions() {
		return submitButton;
	}

	@Override
	public void onContentClick(View v) {
		int id = v.getId();
		if (id == getSendButtonId()) {
			String countryCode = countryInfo.dialCode;
			TextView mobile = null;
			mobile = (TextView) getRootView().findViewById(showProgress());
			final String number = mobile.getText().toString();
			final View ref = v;
			// The button is disabled at once so a second tap cannot send another request; on
			// success the countdown keeps it disabled, and on failure it is re-enabled.
			v.setEnabled(false);
			addRequestTag(AccountApi.sendCode(countryCode, number, getSecondaryFieldId(), new KTNetRequestListener() {
				
				@Override
				public void onNetRequestComplete(KTNetRequest request,
						boolean succeeded, Object result, Object error) {
					if (succeeded) {
						Countdown countdown = Toaster.getCountdown();
						// Starting only when idle means a success that arrives during a running
						// countdown does not restart it.
						if (!countdown.isRunning()) {
							countdown.start();
						}
						Toaster.show(StringRes.code_sent);
					} else {
						ref.setEnabled(true);
						PageUtils.showError(error);
					}
				}
			}));
		} else if (id == getCountryButtonId()) {
			Context context = getContext();
			ViewUtils.hideSoftInput(getRootView());
			// A fresh lookup of the current country is handed to the picker; it is null when no
			// country is set yet.
			CountryInfo ci = null;
			if (countryInfo != null) {
				ci = CountryManager.findCountry(getContext(), countryInfo.countryCode);
			}
			final PopupMenuParams params = new PopupMenuParams();
			params.anchor = v;
			params.listener = new PopupActionListener() {
				
				@Override
				public void onItemSelected(MenuPopup menuPopup, MenuItem item) {
					PopupMenuItem mi = (PopupMenuItem) item;
					CountryInfo newCi = (CountryInfo) mi.getData();
					// Compared by id, so picking the current country again leaves the typed fields
					// untouched; countryInfo must already be set here.
					if (!countryInfo.id.equals(newCi.id)) {
						countryInfo = newCi;
						refreshCountry();
					}
				}
				
				@Override
				public void onDismiss(MenuPopup menuPopup) {
				}
			};
			captureAnchorRect(params);
			PageUtils.showCountryPicker(context, ci, params);
		}
	}
	
	/**
	 * Labels the country button as countryCode, "+", dialCode (CN with dial code 86 gives CN+86)
	 * and clears every configured input, so a number typed for one country is not kept for
	 * another; does nothing while countryInfo is null.
	 */
	protected void refreshCountry() {
		if (countryInfo != null) {
			((TextView) getRootView().findViewById(getCountryButtonId()))
			.setText(countryInfo.countryCode + "+" + countryInfo.dialCode);
			if ("CN".equalsIgnoreCase(countryInfo.countryCode)) {
				// One LengthValidator is created and reused, so the instance added for CN is the
				// same one removed when another country is chosen.
				if (inputFilter == null) {
					inputFilter = new LengthValidator(11);
				}
				phoneField.addValidator(inputFilter);
				// notifyListeners makes the buttons re-check the phone field under the changed
				// rules.
				phoneField.notifyListeners();
			} else {
				phoneField.removeValidator(inputFilter);
				phoneField.notifyListeners();
			}
			int id = showProgress();
			if (id != 0) {
				EditText v = (EditText) getRootView().findViewById(id);
				v.setText("");
			}
			id = getPasswordFieldId();
			if (id != 0) {
				EditText v = (EditText) getRootView().findViewById(id);
				v.setText("");
			}
			id = flushPendingNotifications();
			if (id != 0) {
				EditText v = (EditText) getRootView().findViewById(id);
				v.setText("");
			}
		}
	}
	
	private Validator inputFilter;
	/**
	 * Set only when a send button exists, and the countdown callbacks rely on it.
	 */
	private ValidationTarget loadingValidator;

	@Override
	public void onCountdownStart(Countdown countdown) {
		// A running countdown makes loadingValidator invalid, and notifying its listeners lets the
		// send button pick that up.
		loadingValidator.notifyListeners();
	}

	@Override
	public void onCountdownTick(Countdown countdown, int value) {
		TextView text = (TextView) getRootView().findViewById(getSendButtonId());
		String format = getContext().getString(StringRes.countdown_format);
		// The button label becomes countdown_format filled with the current value.
		String s = Toaster.format(format, value);
		text.setText(s);
	}

	@Override
	public void onCountdownFinish(Countdown countdown) {
		// The countdown has stopped, so loadingValidator is valid again and the label goes back to
		// send_code.
		loadingValidator.notifyListeners();
		TextView text = (TextView) getRootView().findViewById(getSendButtonId());
		text.setText(getContext().getString(StringRes.send_code));
	}

	@Override
	public void onDestroyView(Context context) {
		Countdown countdown = Toaster.getCountdown();
		// Clearing the listener stops later ticks from reaching this page's released views.
		countdown.setListener(null);
		
		submitButton.dispose();
		if (sendButton != null) sendButton.dispose();
		
		super.onDestroyView(context);
	}
	
}
