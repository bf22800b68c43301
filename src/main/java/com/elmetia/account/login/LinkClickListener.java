/*
 * Reacts to taps on links in the quick-login terms text. Only a tap whose link text equals the
 * string given at construction does anything. That tap hides the soft keyboard, starts a login
 * page request through PageUtils.requestLogin, registers the returned tag with the page, and
 * redraws the text view.
 */
package com.elmetia.account.login;

import android.view.View;

import com.lanvotec.util.ViewUtils;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.widget.KTLinkableTextView;

class LinkClickListener implements KTLinkableTextView.OnLinkClickListener {
    final PhoneQuickLoginPage outerPage;
    final String expectedText;
    final View linkContainer;
    final KTLinkableTextView linkView;

    LinkClickListener(PhoneQuickLoginPage outerPage, String terms, View contentView, KTLinkableTextView tv) {
        this.outerPage = outerPage;
        this.expectedText = terms;
        this.linkContainer = contentView;
        this.linkView = tv;
    }

    @Override
    public void onLinkClick(View view, String linkText) {
        if (expectedText.equals(linkText)) {
            ViewUtils.hideSoftInput(linkContainer);
            outerPage.addRequestTag(PageUtils.requestLogin(this.outerPage.getContext(), outerPage));
            linkView.invalidate();
        }
    }
}
