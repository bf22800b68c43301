/*
 * Provides a phone-and-password login on top of BaseLoginPage. It supplies the phone, password,
 * login and country ids and returns 0 for the send button and the extra field, so no code-sending
 * controls are built. When the view is ready it restores the last country and phone number. Login
 * passes country, account and password to KTLoginManager and shows loading until the callback.
 * Error code 150202 feeds a failure counter, and a repeat for the same account opens a dialog
 * offering registration instead of a toast. Both the register button and that dialog open
 * MobileRegisterPage with the same login settings.
 */
package com.elmetia.account.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.AppContext;
import com.elmetia.core.CountryManager;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.AlertDialogBuilder;

import java.util.HashMap;

public class PhoneLoginPage extends BaseLoginPage {

	public PhoneLoginPage(Context context, Intent intent, HashMap data) {
		super(context, intent, data);
		// login_settings must be in data: createHeaderView reads its loginStatus, and it is
		// forwarded to registration and finishLogin.
		loginSettings = (LoginSession) data.get("login_settings");
		NotificationCenter.addObserver(this, "kt.snslogin.request");
	}

	/**
	 * Holds the account of the last counted failure; failureCount counts 150202 errors and is
	 * reset only when the retry dialog is shown.
	 */
	String lastAccount;
	int failureCount = 0;
	LoginSession loginSettings;
	final boolean hasHoneycomb = Build.VERSION.SDK_INT >= 12;
	
	final void showRetryDialog() {
		final Context context = getContext();
		AlertDialogBuilder builder = new AlertDialogBuilder(context, LayoutRes.alert_dialog);
		String msg = context.getString(StringRes.password_retry_message);
		builder.setMessage(msg);
		builder.setNegativeButton(context.getString(StringRes.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {}
			
		});
		builder.setPositiveButton(context.getString(StringRes.go_register), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap data = new HashMap();
				// Registration receives the session under the same login_settings key this page
				// was given.
				data.put("login_settings", loginSettings);
				MobileRegisterPage page = new MobileRegisterPage(getContext(), null, data);
				openPage(getContext(), page);
			}
			
		});
		builder.show();
	}
	
	@Override
	protected View createHeaderView(Context context) {
		View header = null;
		// The header is built unless the feature is enabled and loginStatus is not 1; in that case
		// null is returned.
		boolean justScan = KTLoginManager.isFeatureEnabled() && loginSettings.loginStatus != 1;
		if (!justScan) {
			Options options = new Options();
			options.showConfirmButton = true;
			options.message = context.getString(StringRes.phone_login_message);
			header = DialogBuilder.buildView(context, this, options);
		}
		return header;
	}

	@Override
	protected void onViewReady(Context context, View content) {
		super.onViewReady(context, content);
		// This runs after the base setup, so a saved country overrides the locale default;
		// refreshCountry clears the fields, which is why the saved number is filled in only
		// afterwards.
		String countryCode = KTLoginManager.getLastCountryCode();
		if (!TextUtils.isEmpty(countryCode)) {
			countryInfo = CountryManager.findCountry(context, countryCode);
			refreshCountry();
		}
		String lastAccount = KTLoginManager.getLastPhoneNumber();
		if (lastAccount != null) {
			EditText v = (EditText) content.findViewById(IdRes.phone_field);
			v.setText(lastAccount);
			if (hasHoneycomb) {
			}
		}
		showContent();
	}
	
	@Override
	public void onContentClick(View v) {
		super.onContentClick(v);
		int id = v.getId();
		if (id == IdRes.login_button) {
			clearViewBindings();
			View content = getRootView();
			EditText view = (EditText) content.findViewById(IdRes.phone_field);
			// account is final so the callback can compare it with lastAccount.
			final String account = view.getEditableText().toString();
			view = (EditText) content.findViewById(IdRes.password_field);
			String password = view.getEditableText().toString();
			showLoading();
			KTLoginManager.loginWithCredentials(countryInfo, account, password, new KTLoginListener() {

				@Override
				public void onLoginResult(boolean succeeded, KTUser user,
						KTError error) {
					hideLoading();
					if (succeeded) {
						String text = Toaster.format(AppContext.getContext().getString(StringRes.login_success_format), user.getNickname());
						Toaster.show(text);
						KTLoginManager.finishLogin(getContext(), loginSettings, PhoneLoginPage.this);
					} else {
						// repeated password failures for the same account offer the retry dialog
						if (error.code == 150202) {
							// Example: A fails (count 1, lastAccount becomes A, toast), then A
							// fails again (count 2, match, count reset, dialog). If A fails and
							// then B fails, the count reaches 2 with lastAccount set to B, so the
							// next failure on B shows the dialog at count 3.
							failureCount++;
							if (account.equals(lastAccount)) {
								if (failureCount >= 2) {
									failureCount = 0;
									showRetryDialog();
									return;
								} else {
									Toaster.show(error.description);
									return;
								}
							} else {
								lastAccount = account;
							}
						}
						// Other error codes, and a counted failure on a different account, show
						// the error description.
						Toaster.show(error.description);
					}
				}
				
			});
		} else if (id == IdRes.register_button) {
			HashMap data = new HashMap();
			data.put("login_settings", loginSettings);
			MobileRegisterPage page = new MobileRegisterPage(getContext(), null, data);
			openPage(getContext(), page);
		} else if (id == IdRes.restart_button) {
			restartPage(getContext());
		}
	}
	
	@Override
	protected int[] getClickableIds() {
		// country_button is listed so the base class's country-picker branch receives its clicks.
		return new int[] {IdRes.login_button, IdRes.register_button, IdRes.restart_button, IdRes.country_button};
	}
	
	@Override
	protected int getLayoutId() {
		return LayoutRes.phone_login;
	}
	
	@Override
	public void onDestroyView(Context context) {
		// Only lastAccount is cleared here; failureCount keeps its value.
		lastAccount = null;
		super.onDestroyView(context);
	}
	
	@Override
	protected int getSendButtonId() {
		return 0;
	}
	
	@Override
	protected int getCountryButtonId() {
		return IdRes.country_button;
	}
	
	@Override
	protected int flushPendingNotifications() {
		return 0;
	}
	
	@Override
	protected int getController() {
		return IdRes.login_button;
	}
	
	@Override
	protected int showProgress() {
		return IdRes.phone_field;
	}
	
	@Override
	protected int getPasswordFieldId() {
		return IdRes.password_field;
	}
	
	@Override
	protected int getSecondaryFieldId() {
		return 0;
	}

}
