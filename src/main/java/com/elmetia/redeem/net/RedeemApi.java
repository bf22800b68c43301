/*
 * Builds and sends the two redeem-code requests. Both send the code with HTTP method 1 and expect
 * a GameRewardsPagination of KTRewardItem entries read from "contents". Each returns the tag from
 * RequestFactory.send; RedeemDialogPage registers it with addRequestTag. useRedeemCode also sends
 * a time value and passes true to RequestFactory.create, while checkRedeemCode passes false.
 */
package com.elmetia.redeem.net;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.pagination.GameRewardsPagination;
import com.elmetia.open.KTRewardItem;

/**
 * 
 * 兑换码
 *
 */
public class RedeemApi {
    public static int useRedeemCode(String redeemCode, long time, KTNetRequestListener listener) {
        String url = ApiUrls.buildUrl("game/redeem/usage");
        KTNetRequest request = RequestFactory.create(url, true, listener);
        request.addParameter("redeem_code", redeemCode);
        request.addParameter("time", time);
        request.setHttpMethod(1);
        request.setSuccessObject(new GameRewardsPagination("contents", KTRewardItem.class));
        return RequestFactory.send(request);
    }

    public static int checkRedeemCode(String redeemCode, KTNetRequestListener listener) {
        String url = ApiUrls.buildUrl("game/redeem/check");
        KTNetRequest request = RequestFactory.create(url, false, listener);
        request.addParameter("redeem_code", redeemCode);
        request.setSuccessObject(new GameRewardsPagination("contents", KTRewardItem.class));
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }
}
