/*
 * Collects an email address, checks it locally and asks AccountApi to send an email to it, or
 * hands over to mobile registration. The submit button stays disabled until the input is
 * non-empty, and isValidEmail then checks the format before any request goes out. Only a
 * successful response brings up a dialog that cannot be cancelled, whose OK button restarts the
 * page.
 */
package com.elmetia.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.ViewUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.LoginSession;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.validation.FieldValidators;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.validation.ViewEnableController;
import com.elmetia.widget.AlertDialogBuilder;

import java.util.HashMap;

public class EmailLoginPage extends BasePage
{

    /**
     * Taken from the constructor parameters, left null when none are passed, and forwarded
     * unchanged to MobileRegisterPage.
     */
    private LoginSession     loginSettings;

    private ViewEnableController inputHelper;

    public EmailLoginPage(Context context, Intent intent, HashMap parameters)
    {
        super(context, intent, parameters);
        if (parameters != null)
        {
            this.loginSettings = (LoginSession) parameters.get("login_settings");
        }
    }

    private boolean isValidEmail(Context c, String email)
    {
        boolean ret = false;
        if (email != null && email.length() > 0)
        {
        	String regEx="^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";
        	if (!(email.matches(regEx))) {
        		Toaster.show(StringRes.email_invalid);
            }
            else
            {
                ret = true;
            }
        }
        else
        {
        	Toaster.show(StringRes.email_empty);
        }
        return ret;
    }
    
    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        options.message = context.getString(StringRes.email_title);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.email_page;
    }
    
    @Override
    protected int[] getClickableIds() {
        return new int[] { IdRes.email_submit_button, IdRes.register_button };
    }

    @Override
    protected void onViewReady(Context context, View contentView) {
        super.onViewReady(context, contentView);
        // The controller enables the submit button only while the required validator accepts the
        // email field; refresh sets the initial state.
        inputHelper = new ViewEnableController(contentView.findViewById(IdRes.email_submit_button));
        TextViewValidator validator = new TextViewValidator((TextView) contentView.findViewById(IdRes.email_input));
        validator.addValidator(FieldValidators.required());
        inputHelper.addTarget(validator);
        inputHelper.refresh();
        showContent();
    }
    
    @Override
    public void onContentClick(View v)
    {
        int id = v.getId();
        // Requires the page context to be an Activity; any other Context fails this cast.
        final Activity activity = (Activity) getContext();
        if (id == IdRes.email_submit_button)
        {
            ViewUtils.hideSoftInput(v);
            final String email = ((EditText) getRootView().findViewById(IdRes.email_input)).getEditableText().toString();
            if (isValidEmail(activity, email))
            {
            	// The loading indicator shown here is hidden first thing in the callback, on
            	// success and on failure.
            	showLoading();
                int request = AccountApi.sendEmail(email, new KTNetRequestListener() {

                    @Override
                    public void onNetRequestComplete(KTNetRequest request, boolean success,
                                                    Object data, Object error)
                    {
                    	hideLoading();
                        if (success)
                        {
                            AlertDialogBuilder builder = new AlertDialogBuilder(activity,
                                                                                LayoutRes.alert_dialog);
                            // The message fills email_sent_format with the address that was
                            // submitted.
                            builder.setMessage(Toaster.format(activity.getString(StringRes.email_sent_format),
                                                new Object[] { email }));
                            builder.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                	restartPage(activity);
                                }
                            });
                            // Not cancelable, so OK is the only way out, and OK restarts the page.
                            builder.setCancelable(false);
                            builder.show();
                        }
                        else
                        {
                            // Failures go to PageUtils.showError with the raw error object.
                            PageUtils.showError(error);
                        }
                    }
                });
                // The request id returned by sendEmail is registered with the page through
                // addRequestTag.
                this.addRequestTag(request);
            }
        }
        else if (id == IdRes.register_button)
        {
            // A fresh map carries only the session, so nothing else from this page reaches
            // registration.
            HashMap params = new HashMap();
            params.put("login_settings", loginSettings);
            MobileRegisterPage registerPage = new MobileRegisterPage(getContext(), null, params);
            openPage(getContext(), registerPage);
        }
    }
}
