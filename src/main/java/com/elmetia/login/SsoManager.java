/*
 * Keeps a list of logged-in accounts in an encrypted .ktsso file, under a folder chosen by test
 * server and region. getAccounts reads and decrypts the file once into a static cache; later calls
 * reuse that cache and, on request, rebuild a list of selected accounts from it. updateAccount and
 * addAccount run on TaskExecutor, move the matching user to the front and rewrite the file through
 * writeAccounts. removeAccount does the same synchronously and posts "kt.sso.deleted". List
 * changes happen under the SsoManager class lock, because the cached list is edited in place.
 */
package com.elmetia.login;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.CryptoUtil;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.KeyUtil;
import com.lanvotec.util.TaskExecutor;
import com.elmetia.core.ConnectionState;
import com.elmetia.model.LoginUserModel;
import com.elmetia.model.User;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SsoManager {
	/**
	 * Filled by the first successful read in getAccounts. writeAccounts' parameter shadows this
	 * field, so writing never replaces the cache; callers must edit this same list for the cache
	 * to match the file.
	 */
	private static ArrayList accounts;

	/**
	 * After the first load, each selectedOnly call clears and refills this same instance. A list
	 * handed out earlier therefore changes under its holder.
	 */
	private static ArrayList selectedAccounts;

	/**
	 * Serialize and deserialize both derive their key here, so the two sides stay matched.
	 */
	private static String getCryptoKey() {
		return KeyUtil.deriveKey("lanvotec-anroid-sdk");
	}

	/**
	 * The path is the storage root, then /.elmetia/.sso/, then test/ for test servers, then
	 * .china/ or .international/. For example, a production build in region 0 with external
	 * storage mounted gives <external storage>/.elmetia/.sso/.china/. Returns null if the folder
	 * can't be created, and both callers then do nothing.
	 */
	private static String getSsoDirectory(Context context) {
		boolean isSdcardAvailable = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		boolean isChina = ConnectionState.getRegion() == 0;

		StringBuilder directoryBuilder = new StringBuilder();

		if (ConnectionState.isTestServer(context)) {
			directoryBuilder.append("/.elmetia/.sso/test/");
		} else {
			directoryBuilder.append("/.elmetia/.sso/");
		}
		if (isChina) {
			directoryBuilder.append(".china/");
		} else {
			directoryBuilder.append(".international/");
		}
		
		String ret = null;
		if (isSdcardAvailable) {
			ret = Environment.getExternalStorageDirectory() + directoryBuilder.toString();
		} else {
			ret = context.getFilesDir() + directoryBuilder.toString();
		}
		File file = new File(ret);
		if (!file.exists()) {
			if(!file.mkdirs()) {
				return null;
			}
		}
		return ret;
	}

	/**
	 * Output is the JSON {"accounts":[...],"version":"1.0"}, encrypted. An empty list gives null,
	 * and any exception is logged and also gives null.
	 */
	private static String serializeAccounts(ArrayList AccountInfos) {
		if (AccountInfos == null || AccountInfos.isEmpty()) {
			return null;
		}
		try {
			long timer = System.currentTimeMillis();
			JSONObject obj = new JSONObject();
			JSONArray infos = new JSONArray();
			Iterator iterator = AccountInfos.iterator();
			while (iterator.hasNext()) {
				LoginUserModel model = (LoginUserModel) iterator.next();
				infos.put(model.toJSON());
			}
			obj.put("accounts", infos);
			obj.put("version", "1.0");
			String sourceStr = obj.toString();
			KTLog.d("KTSSOManager", "sso.serialize:time=" + (System.currentTimeMillis() - timer) + ",content=" + sourceStr);
			timer = System.currentTimeMillis();
			sourceStr = CryptoUtil.encrypt(sourceStr, getCryptoKey());
			KTLog.d("KTSSOManager", "sso.encrypt: time =" + (System.currentTimeMillis() - timer));
			return sourceStr;

		} catch (Exception e) {
			KTLog.d("KTSSOManager", "", e);
		}
		return null;
	}

	/**
	 * Only the first call reads disk. If the file is absent or the read fails, accounts stays null
	 * and the next call tries again. A fresh read returns null instead of an empty result, but
	 * once cached, an empty list is returned as is.
	 */
	public synchronized static ArrayList getAccounts(Context context, boolean selectedOnly) {

		if(accounts == null) {
			String dir = getSsoDirectory(context);
			if (TextUtils.isEmpty(dir)) {
				return null;
			}
			long timer = System.currentTimeMillis();

			File ssoFile = new File(dir + ".ktsso");
			if (ssoFile.exists()) {
				try {
					FileInputStream fis = new FileInputStream(ssoFile);
					DataInputStream dis = new DataInputStream(fis);
					String content;
					try {
						// readUTF pairs with writeUTF in writeAccounts, so the file holds one
						// length-prefixed string.
						content = dis.readUTF();
					} finally {
						dis.close();
						fis.close();
					}
					accounts = deserializeAccounts(content);

					ArrayList result = accounts;
					if (selectedOnly) {
						selectedAccounts = new ArrayList();
						for (int i = 0; i < accounts.size(); i++) {
							LoginUserModel user = (LoginUserModel) accounts.get(i);
							if (user.isSelected()) {
								selectedAccounts.add(user);
							}
						}
						result = selectedAccounts;
					}

					KTLog.d("KTSSOManager", "sso.load,time=" + (System.currentTimeMillis() - timer));

					if(result.isEmpty()) {
						return null;
					}
					return result;
				} catch (Exception e) {
					KTLog.d("KTSSOManager", "", e);
				}
			}
		} else {
			if (selectedOnly) {
				if(selectedAccounts != null) {
					selectedAccounts.clear();
				} else {
					selectedAccounts = new ArrayList();
				}
				
				for (int i = 0; i < accounts.size(); i++) {
					LoginUserModel user = (LoginUserModel) accounts.get(i);
					if (user.isSelected()) {
						selectedAccounts.add(user);
					}
				}
				
				return selectedAccounts;
			}
		}
		
		return accounts;

	}

	/**
	 * Reverses serializeAccounts: decrypt, parse, then return null unless version is exactly
	 * "1.0". Entries are rebuilt with fromJSON in file order, and a missing accounts array yields
	 * an empty list.
	 */
	private static ArrayList deserializeAccounts(String src) {
		if (TextUtils.isEmpty(src)) {
			return null;
		}

		try {
			long timer = System.currentTimeMillis();
			src = CryptoUtil.decrypt(src, getCryptoKey());

			KTLog.d("KTSSOManager", "sso.decrypt: time =" + (System.currentTimeMillis() - timer) + ",content=" + src);

			timer = System.currentTimeMillis();
			JSONObject json = new JSONObject(src);

			String ver = json.optString("version");
			if (!"1.0".equals(ver)) {
				return null;
			}

			JSONArray informations = json.optJSONArray("accounts");
			ArrayList ret = new ArrayList();
			if (informations != null && informations.length() > 0) {
				int length = informations.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonInformation = informations.optJSONObject(i);
					LoginUserModel info = new LoginUserModel();
					info.fromJSON(jsonInformation, null);
					ret.add(info);
				}
			}

			KTLog.d("KTSSOManager", "sso.deserialize: time =" + (System.currentTimeMillis() - timer));

			return ret;
		} catch (Exception e) {
			KTLog.d("KTSSOManager", "", e);
		}

		return null;
	}

	/**
	 * update .ktsso with argument user
	 * 
	 * this method runs on a background thread
	 */
	public synchronized static void updateAccount(final Context context, final User logedInUser) {
		// The outer synchronized only covers queuing the task; the list lock is taken inside run.
		// A matching userId gets its user replaced and refresh called, and either way the entry
		// ends at index 0. For example, [A,B,C] with B logging in becomes [B,A,C].
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public final void run() {
				// Checked on the worker thread before taking the lock, so ineligible users cause
				// no file access.
				if(!isSsoEligible(logedInUser)) {
					return;
				}
				// The list is the cached one getAccounts hands out: change it under the same lock.
				synchronized (SsoManager.class) {
				
				ArrayList exists = getAccounts(context, false);
				if (exists == null) {
					exists = new ArrayList();
				}

				int idx = -1;
				int position = 0;
				Iterator iterator = exists.iterator();
				while (iterator.hasNext()) {
					LoginUserModel model = (LoginUserModel) iterator.next();
					if (model.user.userId.equals(logedInUser.userId)) {
						idx = position;
						break;
					}
					position++;
				}

				LoginUserModel m = null;
				if (idx == -1) {
					m = new LoginUserModel();
					m.user = logedInUser;
					exists.add(0, m);
				} else {
					m = (LoginUserModel) exists.remove(idx);
					m.user = logedInUser;
					m.refresh();
					exists.add(0, m);
				}

				writeAccounts(context, exists);
				}
			}

		});
	}

	/**
	 * Same move-to-front as updateAccount, but it stores the given model itself, replacing any
	 * entry with the same userId. A null model or user is rejected before any task is queued.
	 */
	public synchronized static void addAccount(final Context context, final LoginUserModel loginUser) {
		if (loginUser == null || loginUser.user == null) {
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public final void run() {
				if(!isSsoEligible(loginUser.user)) {
					return;
				}
				// The list is the cached one getAccounts hands out: change it under the same lock.
				synchronized (SsoManager.class) {
				
				ArrayList exists = getAccounts(context, false);
				if (exists == null) {
					exists = new ArrayList();
				}

				int idx = -1;
				int position = 0;
				Iterator iterator = exists.iterator();
				while (iterator.hasNext()) {
					LoginUserModel model = (LoginUserModel) iterator.next();
					if (model.user.userId.equals(loginUser.user.userId)) {
						idx = position;
						break;
					}
					position++;
				}

				if (idx == -1) {
					exists.add(0, loginUser);
				} else {
					exists.remove(idx);
					exists.add(0, loginUser);
				}

				writeAccounts(context, exists);
				}
			}
		});
	}

	/**
	 * Runs on the calling thread, including its file I/O. An empty uid or an unknown id changes
	 * nothing and posts no event; otherwise the removed model is sent as the event data.
	 */
	public synchronized static void removeAccount(Context context, String uid) {
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		ArrayList exists = getAccounts(context, false);
		int index = -1;
		if (exists != null && !exists.isEmpty()) {
			int position = 0;
			Iterator iterator = exists.iterator();
			while (iterator.hasNext()) {
				LoginUserModel m = (LoginUserModel) iterator.next();
				if (uid.equals(m.user.userId)) {
					index = position;
					break;
				}
				position++;
			}
		}

		if (index != -1) {
			LoginUserModel model = (LoginUserModel) (exists.remove(index));
			// Removing the last account leaves an empty list, which makes writeAccounts delete the
			// file.
			writeAccounts(context, exists);
			AppEvent event = new AppEvent("kt.sso.deleted");
			event.data = model;
			NotificationCenter.postNotification(event);
		}
	}

	/**
	 * asynchronously read accounts
	 */
	public synchronized static void loadAccounts(final Context context, final boolean selectedOnly,
			final Handler callback) {
		// getAccounts runs on the executor. Its result, which may be null, reaches the handler as
		// message what 0 with the list in obj.
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public final void run() {
				ArrayList list = getAccounts(context, selectedOnly);
				if (callback != null) {
					callback.obtainMessage(0, list).sendToTarget();
				}
			}

		});
	}

	/**
	 * Write sso value to .ktsso
	 * 
	 * this method is executed in the current thread
	 */
	synchronized static void writeAccounts(Context context, ArrayList accounts) {
		// Runs on the caller's thread under the class lock; the background tasks already hold that
		// lock when they call it.
		String dir = getSsoDirectory(context);

		if (TextUtils.isEmpty(dir)) {
			return;
		}

		String filepath = dir + ".ktsso";
		KTLog.d("KTSSOManager", "saveAccounts:file=" + filepath);
		
		if (accounts == null || accounts.isEmpty()) {
			File ssoFile = new File(filepath);
			if (ssoFile.exists()) {
				if(!ssoFile.delete()) {
					KTLog.d("KTSSOManager", "Delete SSO Account Failed!");
				}
			}
			return;
		}
		
		// The whole file is overwritten on each save, with the full list in its current order.
		String serialization = serializeAccounts(accounts);
		try {
			FileOutputStream fos = new FileOutputStream(filepath);
			DataOutputStream dos = new DataOutputStream(fos);
			try {
				dos.writeUTF(serialization);
				dos.flush();
			} finally {
				dos.close();
				fos.close();
			}
		} catch (Exception e) {
			KTLog.d("KTSSOManager", "", e);
		}

	}

    // Eligible only when a platform login code is present and no login user id is set
    static boolean isSsoEligible(User user) {
        boolean hasPlatformLoginCode = false;
        boolean hasLoginUserId = false;
        // A null user is never eligible, since both flags stay false.
        if (user != null) {
            hasLoginUserId = !TextUtils.isEmpty(user.loginUserId);
            hasPlatformLoginCode = !TextUtils.isEmpty(user.platformLoginCode);
        }

        return hasPlatformLoginCode && !hasLoginUserId;
    }
}
