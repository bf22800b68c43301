/*
 * Asks the chat/group/key endpoint for group join keys. Every group code goes into one request as
 * a single comma-separated group_code parameter, and the method returns the value from
 * RequestFactory.send, or 0 when no code is usable.
 */
package com.elmetia.chat.group;

import android.text.TextUtils;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.network.request.RequestFactory;

import java.util.ArrayList;

public class ChatGroupKeys {
	/**
	 * 获取单个聊天群组入群密钥
	 * @param groupCode 群组编号
	 * @param listener	事件回调
	 */
	public static int fetchGroupKey(final String groupCode, KTNetRequestListener listener) {
		// The single code is wrapped in a list so both entry points share one request path; a null
		// or empty code makes this return 0.
		ArrayList<String> groupCodes = new ArrayList<String>();
		groupCodes.add(groupCode);
		return fetchGroupKeys(groupCodes, listener);
	}

	/**
	 * 获取群组的入群密钥
	 *
	 * @param groupCodes 群组编号
	 * @param listener 事件回调
	 */
	public static int fetchGroupKeys(final ArrayList<String> groupCodes, KTNetRequestListener listener) {
		String url = ApiUrls.buildUrl("chat/group/key");
		KTNetRequest request = RequestFactory.create(url, false, listener);

		StringBuffer sb = new StringBuffer();
		for (String code : groupCodes) {
			if (!TextUtils.isEmpty(code)) {
				// Null and empty codes are skipped, and each kept code gets a trailing comma, e.g.
				// ["a", "", "b"] becomes "a,b,".
				sb.append(code + ",");
			}
		}
		int length = sb.length();
		int result = 0;//数据错误
		// With no kept codes nothing is sent and 0 is returned. Otherwise the last comma is
		// deleted, giving "a,b".
		if (length > 0) {
			request.addParameter("group_code", sb.delete(length - 1, length).toString());
			request.setHttpMethod(0);
			result = RequestFactory.send(request);
		}
		return result;
	}

}
