/*
 * Entry page for a redeem code, shown inside the redeem dialog. A ViewEnableController ties the
 * submit button to a required-field validator on the code input. Submitting shows loading and
 * sends checkRedeemCode with the typed text. RedeemResultListener posts the result as message 0 to
 * this page's handler. handleMessage then stores it in params under "models" and pushes a
 * RedemptionResultController with the same params, which still hold the "closedialog" action put
 * there by LoadingDialogManager.
 */
package com.elmetia.redeem.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.validation.FieldValidators;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.validation.ViewEnableController;
import com.elmetia.page.BasePage;
import com.elmetia.redeem.net.RedeemApi;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

import java.util.HashMap;

/**
 * 
 * 兑换码输入界面
 *
 */
public class RedeemDialogPage extends BasePage {

    private EditText codeInput;
    private ViewEnableController presenter;
    /**
     * Params passed by the creator. They are reused and extended for the result page, so every
     * entry put here reaches that page.
     */
    private HashMap params;
    public RedeemDialogPage(Context context, Intent data, HashMap params) {
        super(context);
        this.params = params;
    }

    /**
     * The input must be bound first, because initPresenter builds its validator on codeInput.
     */
    private void initViews(View rootView) {
        bindCodeInput(rootView);
        initPresenter(rootView);
    }

    private void initPresenter(View rootView) {
        presenter = new ViewEnableController(
                rootView.findViewById(IdRes.submitButton));
        TextViewValidator tvvValidator = new TextViewValidator(codeInput);
        tvvValidator.addValidator(FieldValidators.required());
        presenter.addTarget(tvvValidator);
        presenter.refresh();
    }

    private void bindCodeInput(View rootView) {
        codeInput = (EditText) rootView.findViewById(IdRes.codeInput);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = getContext().getResources().getString(StringRes.redeemTitle);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View rootView) {
        super.onViewReady(context, rootView);
        initViews(rootView);
        showContent();
    }

    @Override
    public void onContentClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.submitButton) {
            clearViewBindings();
            showLoading();
            // The typed text is sent as it stands, and the request tag is registered with this
            // page.
            int motaicsRequestTag = RedeemApi
                    .checkRedeemCode(codeInput.getText().toString(), new RedeemResultListener(this));
            addRequestTag(motaicsRequestTag);
        }
    }

    @Override
    public int[] getClickableIds() {
        return new int[] {
                IdRes.submitButton
        };
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.redeemPage;
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			// Message 0 carries the GameRewardsPagination from a successful check. Other codes
			// reach only the base handler.
			params.put("models", msg.obj);
			pushPage(new RedemptionResultController(getContext(), null, params));
		}
			break;

		default:
			break;
		}
		// The base handler still runs for every message, including 0.
		return super.handleMessage(msg);
	}

}
