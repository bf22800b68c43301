/*
 * Callback that a page calls when it asks to be closed.
 */
package com.elmetia.redeem.ui;

/**
 * 页面关闭回调
 *
 */
public interface CloseAction {
    void onClose();
}
