/*
 * Closes the redeem dialog and drops its dismiss observer when a page asks to close.
 */
package com.elmetia.redeem.ui;

/**
 * 页面请求关闭时,关闭对话框
 *
 */
final class CloseDialogAction implements CloseAction {
    @Override
    public final void onClose() {
        LoadingDialogManager.dismissAndUnobserve();
    }
}
