package com.lanvotec.net;

public interface KTNetRequestListener {
    // Runs on the UI thread. On failure error is a KTError and result the server's JSON reply, if any.
    void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error);
}
