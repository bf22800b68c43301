/*
 * Serves as the entry login page and picks its layout from saved state. With the feature enabled
 * it shows a saved-user layout or a plain one. Otherwise it shows a one-tap button for the last
 * SNS platform, a grid of SNS plugins that support authorize in the current region, or a default
 * layout. SNS login runs through loginWithPlatform, reached from the last-platform button and from
 * the kt.snslogin.request notification. Successful logins end in KTLoginManager.finishLogin with
 * the shared login_settings. Leaving the view without a logged-in user posts kt.login.cancel, and
 * onAttach or kt.loginregister.finish may reload the page.
 */
package com.elmetia.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.sns.KTSNS;
import com.elmetia.cell.SnsLoginItem;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ConnectionState;
import com.elmetia.core.Statistics;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.login.SsoManager;
import com.elmetia.login.SsoUser;
import com.elmetia.model.SnsProvider;
import com.elmetia.open.KTAccountManager.KTGameUserLoginListener;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.page.BasePage;
import com.elmetia.profile.ProfileLauncher;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.widget.TouchBlocker;

import java.util.ArrayList;
import java.util.HashMap;

public class SnsLoginPage extends BasePage {

	public SnsLoginPage(Context context, Intent intent, HashMap data) {
		super(context, intent, data);
		// login_settings must be in data: the header, onAttach and isTransparent all read fields
		// of it without null checks.
		loginSettings = (LoginSession) data.get("login_settings");
		NotificationCenter.addObserver(this, "kt.snslogin.request");
		NotificationCenter.addObserver(this, "kt.loginregister.finish");
	}
	
	private void loginWithPlatform(final Context context, final String platform) {
		KTLoginManager.authorizeSns(platform, new KTLoginListener() {

			@Override
			public void onLoginResult(boolean succeeded, KTUser user, KTError error) {
				// A result that arrives after the page is destroyed is dropped without any toast
				// or finishLogin.
				if (!isDestroyed()) {
					if (succeeded) {
						Toaster.show(Toaster.format(AppContext.getContext().getString(StringRes.login_success_format), user.getNickname()));
						// The login is recorded in Statistics against the platform string before
						// the login is finished.
						Statistics.getInstance().recordLogin(KTLoginManager.getLoginUser(), platform);
						KTLoginManager.finishLogin(getContext(), loginSettings, SnsLoginPage.this);
					} else {
						// Codes 11001, 11005 and 11009 get fixed messages, and 11001 names the
						// platform by its localized name; any other code shows the error's own
						// description.
						switch (error.code) {
						case 11001:
						{
							Context appContext = AppContext.getContext();
							String snsName = KTSNS.localizedName(appContext, platform, null);
							String text = Toaster.format(appContext.getString(StringRes.sns_login_unavailable_format), snsName);
							Toaster.show(text);
							break;
						}
						case 11005:
							Toaster.show(StringRes.sns_auth_failed);
							break;
						case 11009:
							Toaster.show(StringRes.system_error);
							break;
						default:
							Toaster.show(error.description);
							break;
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * Returns true when at least one plugin supports authorize for the current region, with region
	 * 0 mapped to China and any other value to International; getLayoutId uses it to choose the
	 * list layout.
	 */
	private boolean applyOptions() {
		boolean china = ConnectionState.getRegion() == 0;
		String region = china ? "China" : "International";
		ArrayList<KTPlugin> plugInList = KTSNS.pluginsWithActionSupported(getContext(),
				"authorize", region, true);
		return (plugInList != null && !plugInList.isEmpty());
	}

	LoginSession loginSettings;
	
	@Override
	protected View createHeaderView(Context context) {
		// Feature on with loginStatus 1 builds a header without confirm; feature on with another
		// status and a ProfileLauncher extra returns no header; otherwise confirm shows when saved
		// SSO accounts exist or else follows cancelable, and stays unset while a last SNS platform
		// is remembered.
		Options options = new Options();
		if (KTLoginManager.isFeatureEnabled() && loginSettings.loginStatus == 1) {
			options.showConfirmButton = false;
		} else if (KTLoginManager.isFeatureEnabled() && loginSettings.loginStatus != 1 && loginSettings.extra != null && loginSettings.extra instanceof ProfileLauncher) {
			options.showConfirmButton = false;
			return null;
		} else {
			ArrayList<SsoUser> snsUserList = SsoManager.getAccounts(AppContext.getContext(), true);
			if (TextUtils.isEmpty(Tools.getLastSnsPlatform())) {
				if (snsUserList != null && snsUserList.size() > 0) {
					options.showConfirmButton = true;
				} else {
					options.showConfirmButton = loginSettings.cancelable;
				}
			}
		}
		return DialogBuilder.buildView(context, this, options);
	}
	
	@Override
	protected void onViewReady(Context context, View content) {
		super.onViewReady(context, content);
		
		// The page context must be an Activity, because the display and resources below are read
		// through it.
		Activity activity = (Activity) context;
		
		// These branches follow the same order as getLayoutId, so each one touches only views
		// present in the layout chosen there.
		if (KTLoginManager.isFeatureEnabled()) {
			View lastUser = content.findViewById(IdRes.last_user_entry);
			TextView sourceText = (TextView) content.findViewById(IdRes.last_user_source);
			SsoUser user = SsoUser.loadSavedUser(activity);
			if (user != null) {
				switch (user.loginType) {
				// Only loginType 4 makes the saved-user entry visible; other types leave it as the
				// layout has it.
				case 4:
					lastUser.setVisibility(View.VISIBLE);
					sourceText.setText(StringRes.last_user_source_text);
					break;
				}
			}
		} else if (!TextUtils.isEmpty(Tools.getLastSnsPlatform())) {
			ImageView icon = (ImageView) content.findViewById(IdRes.last_sns_icon);
			TextView text = (TextView) content.findViewById(IdRes.last_sns_login);
			text.setOnTouchListener(new TouchBlocker());
			Drawable drawable = KTSNS.localizedIcon(activity, Tools.getLastSnsPlatform(), "size_login", null);
			String snsName = KTSNS.localizedName(activity, Tools.getLastSnsPlatform(), null);
			icon.setImageDrawable(drawable);
			String accountText = Toaster.format(getContext().getString(StringRes.login_with_sns_format), snsName);
			text.setText(accountText);
		} else {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int rotation = display.getRotation();
			// Rotation 90 or 270 counts as landscape, which tightens both spacings below.
			boolean isLandscape = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
			
			boolean china = ConnectionState.getRegion() == 0;
			String region = china ? "China" : "International";
			ArrayList<KTPlugin> plugInList = KTSNS.pluginsWithActionSupported(activity,
					"authorize", region, true);
			if (plugInList != null && !plugInList.isEmpty()) {
				GridView grid = (GridView) content.findViewById(IdRes.sns_grid);
				grid.setSelector(new ColorDrawable(0));
				// At most 4 columns; with fewer plugins there is one column per plugin.
				int numColumns = Math.min(plugInList.size(), 4);
				grid.setNumColumns(numColumns);
				
				Resources res = activity.getResources();
				
				int width = res.getDimensionPixelSize(DimenRes.sns_icon_size);
				int spacing = isLandscape ? width / 2 : width * 2 / 3;
				int verticalSpacing = isLandscape ? width / 6 : width / 4;
				grid.setVerticalSpacing(verticalSpacing);
				ViewGroup gridParent =((ViewGroup) grid.getParent());
				// The vertical spacing is repeated as top and bottom padding on the grid's parent.
				gridParent.setPadding(0, verticalSpacing, 0, verticalSpacing);
				// Example: with a 60 px icon in portrait, spacing is 40 and vertical spacing 15,
				// so 4 columns give 4*(60+40)-40 = 360 px; 1 column gives 60+40 = 100 px. In
				// landscape the spacings are 30 and 10.
				int gridWidth = numColumns > 1 ? numColumns * (width + spacing)
						- spacing : (width + spacing);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				grid.setLayoutParams(params);
				
				ArrayList models = new ArrayList();
				
				// Each plugin is wrapped in an SnsProvider model and an SnsLoginItem cell for the
				// adapter.
				for (KTPlugin plugin : plugInList) {
					SnsProvider model = new SnsProvider();
					model.plugin = plugin;
					SnsLoginItem item = new SnsLoginItem(model);
					models.add(item);
				}
				grid.setAdapter(new ChatAdapter(getContext(), grid, models));
			}
		}
		
		showContent();
	}

	@Override
	public void onContentClick(View v) {
		Activity activity = (Activity) getContext();
		int id = v.getId();
		// The last-platform button logs in directly with the remembered platform name.
		if (id == IdRes.last_sns_login) {
			loginWithPlatform(activity, Tools.getLastSnsPlatform());
		} else if (id == IdRes.login_register) {
			HashMap data = new HashMap();
			data.put("login_settings", loginSettings);
			LoginRegisterPage page = new LoginRegisterPage(activity, null, data);
			openPage(activity, page);
		} else if (id == IdRes.password_login) {
			HashMap data = new HashMap();
			// PasswordLoginPage receives the session under the key settings, unlike the
			// login_settings key used by the other pages.
			data.put("settings", loginSettings);
			PasswordLoginPage page = new PasswordLoginPage(getContext(), null, data);
			openPage(getContext(), page);
		} else if (id == IdRes.last_user_entry) {
			// The saved user is reloaded at click time, and only loginType 4 starts a game-user
			// login, with loading shown until the callback.
			SsoUser user = SsoUser.loadSavedUser(activity);
			if (user != null) {
				switch (user.loginType) {
				case 4:
					showLoading();
					KTLoginManager.loginGameUser(user.gameUserId, new KTGameUserLoginListener() {

						@Override
						public void onLoginResult(boolean succeeded,
								String courseUserId, KTUser user, KTError error) {
							hideLoading();
							if (succeeded) {
								String text = Toaster.format(AppContext.getContext().getString(StringRes.game_user_login_success_format), user.getNickname());
								Toaster.show(text);
								KTLoginManager.finishLogin(getContext(), loginSettings, SnsLoginPage.this);
							} else {
								PageUtils.showError(error);
							}
						}
						
					});
					break;
				}
			}
		}
	}

	@Override
	public void onNotification(AppEvent e) {
		if (e.matches("kt.snslogin.request")) {
			// The notification data must be the platform name as a String.
			loginWithPlatform(getContext(), (String) e.data);
		} else if (e.matches("kt.loginregister.finish")) {
			reloadPage(getContext());
		}
	}

	@Override
	protected int[] getClickableIds() {
		return new int[] {IdRes.last_sns_login, IdRes.login_register, IdRes.password_login, IdRes.last_user_entry};
	}

	@Override
	protected int getLayoutId() {
		if (KTLoginManager.isFeatureEnabled()) {
			SsoUser user = SsoUser.loadSavedUser(AppContext.getContext());
			return user != null ? LayoutRes.login_last_user : LayoutRes.login_no_last_user; 
		} else {
			if (!TextUtils.isEmpty(Tools.getLastSnsPlatform())) {
				return LayoutRes.login_last_sns;
			} else {
				return applyOptions() ? LayoutRes.login_sns_list : LayoutRes.login_default;
			}
		}
	}
	
	@Override
	public void onDestroyView(Context context) {
		// Leaving without a logged-in user tells kt.login.cancel observers that login was
		// abandoned.
		if (!KTLoginManager.isLoggedIn()) {
			NotificationCenter.postNotification("kt.login.cancel");
		}
		GridView grid = (GridView) getRootView().findViewById(IdRes.sns_grid);
		// The grid is null in layouts without sns_grid; otherwise its adapter is detached before
		// the base teardown.
		if (grid != null) grid.setAdapter(null);
		super.onDestroyView(context);
	}

	@Override
	public void onAttach(Context context) {
		// loginStatus 0 always reloads; status 1 reloads only when saved SSO accounts exist and no
		// last SNS platform is remembered; other values do nothing.
		if (loginSettings.loginStatus == 0) {
			reloadPage(context);
		} else if (loginSettings.loginStatus == 1) {
			if(SsoManager.getAccounts(context, true) != null && TextUtils.isEmpty(Tools.getLastSnsPlatform())) {
				reloadPage(context);
			}
		}
	}

	@Override
	protected boolean isTransparent() {
		// Only a null result from getAccounts counts as having no accounts here; an empty list
		// still counts as having some.
		boolean hasSnsUsers = SsoManager.getAccounts(getContext(), true) != null;
		return !loginSettings.cancelable && !hasSnsUsers && loginSettings.loginStatus != 1;
	}

	@Override
	public int[] getListIds() {
		return new int[] {IdRes.sns_grid};
	}

}
