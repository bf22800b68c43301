/*
 * Static helpers that build and show modal alerts with AlertDialogBuilder. Each sets a message and
 * button labels from resource ids and shows the dialog at once. The location and contacts dialogs
 * save a preference flag keyed by the logged-in user's id and pass the outcome back through the
 * page or a Handler. The generic alerts skip an empty or null title or message, and their optional
 * second button runs an empty listener.
 */
package com.elmetia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;

import com.elmetia.community.pages.CommunityPage;
import com.elmetia.core.AppContext;
import com.elmetia.login.KTLoginManager;
import com.elmetia.page.BasePage;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.widget.AlertDialogBuilder;
import com.lanvotec.util.PreferenceUtil;

public class DialogHelper {
    /**
     * Not cancelable, so a button must be tapped. The label from positiveButtonId goes on the
     * negative button, which restarts the page; the label from negativeButtonId goes on the
     * positive button, which saves a skip flag.
     */
    public static void showLocationDialog(Context context, final BasePage page, int themeId, int modifyMessageId, int positiveButtonId, int negativeButtonId) {
        AlertDialogBuilder adb = new AlertDialogBuilder(context, themeId);
        adb.setMessage(context.getString(modifyMessageId));
        adb.setCancelable(false);
        adb.setNegativeButton(context.getString(positiveButtonId), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                page.restartPage(context);
            }
        });

        adb.setPositiveButton(context.getString(negativeButtonId), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor et = PreferenceUtil.getEditor(context);
                // The key ends with the user id, so each account keeps its own skip flag.
                et.putBoolean("kt_comfirm_lbs_skip" + KTLoginManager.getLoginUser().userId, true);
                // page must be a CommunityPage; the cast runs after the flag is already committed,
                // so a wrong page type still leaves the flag saved.
                PreferenceUtil.commit(et);
                ((CommunityPage) page).skipLocationConfirm();
            }
        });
        adb.show();
    }

    /**
     * Not cancelable. The button labelled by positiveButtonId sends message 2 to cHandler; the
     * other saves a per-user contacts flag and then sends message 1.
     */
    public static void showContactsDialog(Context context, final BasePage page, int themeId, int modifyMessageId, int positiveButtonId, int negativeButtonId, final Handler cHandler) {
        AlertDialogBuilder adb = new AlertDialogBuilder(context, themeId);
        adb.setCancelable(false);
        adb.setMessage(context.getString(modifyMessageId));
        adb.setNegativeButton(context.getString(positiveButtonId), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cHandler.sendEmptyMessage(2);
            }
        });

        adb.setPositiveButton(context.getString(negativeButtonId), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtil.putBoolean(context, "kt_friend_CONTACTS_IS_ENABLE" + KTLoginManager.getLoginUser().userId, true);
                cHandler.sendEmptyMessage(1);
            }
        });
        adb.show();
    }


    /**
     * Always uses the LayoutRes.V theme. listener handles the positive button, and the negative
     * button appears only when showNagativeButton is true.
     */
    public static void showAlertDialog(Context context, String title, String msg, int positiveButtonId, int negativeButtonId, final DialogInterface.OnClickListener listener, boolean showNagativeButton) {
        AlertDialogBuilder adb = new AlertDialogBuilder(context, LayoutRes.V);

        if (msg != null && msg.length() > 0) {
            adb.setMessage(msg);
        }

        if (title != null && title.length() > 0) {
            adb.setTitle(title);
        }
        adb.setPositiveButton(context.getString(positiveButtonId), listener);
        if (showNagativeButton) {
            adb.setNegativeButton(context.getString(negativeButtonId), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        adb.show();
    }

    /**
     * Same as showAlertDialog, but with fixed button labels from StringRes.L and StringRes.u.
     */
    public static void showSimpleAlert(Context context, String title, String msg, final DialogInterface.OnClickListener listener, boolean showNagativeButton) {
        AlertDialogBuilder adb = new AlertDialogBuilder(context, LayoutRes.V);

        if (msg != null && msg.length() > 0) {
            adb.setMessage(msg);
        }
        if (title != null && title.length() > 0) {
            adb.setTitle(title);
        }
        adb.setPositiveButton(context.getString(StringRes.L), listener);
        if (showNagativeButton) {
            adb.setNegativeButton(context.getString(StringRes.u), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        adb.show();
    }

    /**
     * Unlike showLocationDialog it never calls setCancelable and saves nothing. The button
     * labelled by negativeButtonId opens the system location settings, and the other restarts the
     * page.
     */
    public static void showLocationSettingsDialog(Context context, final BasePage page, int themeId, int modifyMessageId, int positiveButtonId, int negativeButtonId) {
        AlertDialogBuilder adb = new AlertDialogBuilder(context, themeId);
        adb.setMessage(context.getString(modifyMessageId));
        adb.setNegativeButton(context.getString(positiveButtonId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                page.restartPage(context);
            }
        });

        adb.setPositiveButton(context.getString(negativeButtonId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AppContext.getContext() must be an Activity, or the cast throws. Request code 0 is
                // what the Activity receives back in onActivityResult.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ((Activity) AppContext.getContext()).startActivityForResult(intent, 0);
            }
        });
        adb.show();
    }
}
