/*
 * Wraps the ElmeTia, account, friendship, leaderboard, chat and tagging calls as static methods,
 * and turns each asynchronous SDK callback into a message for one of two receivers. Most methods
 * just log and forward a call. Methods that take a callback register an anonymous listener. On
 * each event that listener either serialises the result to a string for
 * UnityPlayer.UnitySendMessage, or posts a Runnable to the UI thread that calls a module-specific
 * native dispatch method. The shared sIsPlatformUnity flag is false by default, so events take the
 * native route until setOwnerActivity or getIsPlatformUnity sets it. Unity payloads take several
 * shapes: a bare "0"/"1" or number, a bare array or object, a {"datas": ...} wrapper, or a
 * {"what", "params"} envelope used for errors and for events with no simpler form.
 */
package com.elmetia.open;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.tools.Tools;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge from the ElmeTia SDK to either Unity or native code. Unity receives
 * UnitySendMessage calls addressed to a callback object and method. Native code receives
 * dispatchEvent2C4* calls. isPlatformUnity picks the route when each event arrives, not when the
 * listener is registered.
 */
public class LanvotecAdapter {

    private static final String TAG = "LanvotecAdapter";
    
    static {
        // The libraries load once, when the class is first initialised, and in this order. If one
        // cannot be found, System.loadLibrary throws UnsatisfiedLinkError, the ones after it are
        // not loaded and class initialisation fails, so every later use of LanvotecAdapter throws
        // NoClassDefFoundError. The native dispatch methods at the end of the class bind against
        // these libraries.
        System.loadLibrary("ElmeTia");
        System.loadLibrary("KTAccountmanager");
        System.loadLibrary("KTFriendship");
        System.loadLibrary("KTLeaderboard");
        System.loadLibrary("KTChat");
        System.loadLibrary("KTTagging");
    }
    
    // ElmeTia events
    private static final int DidAppear = 0;
    /**
     * Event codes travel as "what" in Unity JSON and as the first argument of the native dispatch
     * calls. Each module has its own hundred: ElmeTia in the 0s, account in the 100s, friendship in
     * the 200s, leaderboard in the 300s, chat in the 400s. Receivers match on these numbers, so
     * renumbering changes what they see.
     */
    private static final int DidDisappear = 1;
    private static final int DidDispatchReward = 2;
    private static final int ShouldShowTip = 3;
    private static final int AvailabilityChanged = 4;
    private static final int DeepLink = 5;
    private static final int InterstitialNotification = 6;
     
    // KTAccountmanager events
    private static final int LoginStatusChanged = 100;
    private static final int UserProfile = 101;
    private static final int LoginViewLogin = 102;
    private static final int LoginWithGame = 103;
    private static final int SetNickName = 104;
    
    // KTFriendship events
    private static final int FriendList = 200;
    private static final int AddFriends = 201;
    
    // KTLeaderboard events
    private static final int ReqFriendsLeaderboard = 300;
    private static final int ReqGlobalLeaderboard = 301;
    private static final int ReportScore = 302;
    private static final int ReqLastFriendsLeaderboard = 303;
    private static final int ReqLastGlobalLeaderboard = 304;
    
    // KTChat events
    private static final int GroupMessageChanged = 400;
    
    // Error
    private static final int Error = 1000;
    
    /**
     * Held only so setOwnerActivity can compare it by reference with UnityPlayer.currentActivity;
     * no other method in this class reads it.
     */
    private static Activity sOwner = null;
    private static boolean sInitialized = false;
    /**
     * Route selector that every listener reads when its event arrives. Two methods write it with
     * different tests, setOwnerActivity by Activity identity and getIsPlatformUnity by class
     * presence, and whichever of them ran last decides.
     */
    private static boolean sIsPlatformUnity = false;
    
    public static void setOwnerActivity(Activity owner) {
        KTLog.d(TAG, "enter setOwnerActivity, owner = " + owner);
        // The owner is stored before the comparison below, so the flag always reflects the
        // Activity passed in this call.
        sOwner = owner;
        
        Object unityActivity = getUnityActivity();
        KTLog.d(TAG, "enter setOwnerActivity, unityActivity = " + unityActivity);
        // Unity mode needs owner to be the very object held in UnityPlayer.currentActivity; the
        // test is ==, not equals. A null owner, a different Activity, or no UnityPlayer class all
        // give false. Example: a native host passing its own Activity gets the native route even
        // if Unity classes are bundled, as long as currentActivity holds a different object.
        sIsPlatformUnity = (unityActivity != null && sOwner == unityActivity);
        KTLog.d(TAG, "enter setOwnerActivity, sIsPlatformUnity = " + sIsPlatformUnity);
    }
    
    /**
     * Package-private and logs on every call, so each dispatched event produces one extra debug
     * line with the current route.
     */
    static boolean isPlatformUnity() {
        KTLog.d(TAG, "enter isPlatformUnity, sIsPlatformUnity = " + sIsPlatformUnity);
        return sIsPlatformUnity;
    }
    
    /**
     * Returns nothing. It sets sIsPlatformUnity to true when the UnityPlayer class can be loaded,
     * without checking which Activity is in front, and to false when Class.forName throws. Run
     * after setOwnerActivity it replaces that method's stricter identity test with this looser
     * one; run before, it is overridden.
     */
    public static void getIsPlatformUnity() {
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            sIsPlatformUnity = (c != null);
        } catch (Exception e) {
            sIsPlatformUnity = false;
        }
        
        KTLog.w(TAG, "enter getIsPlatformUnity, sIsPlatformUnity is " + sIsPlatformUnity);
    }
    
    // Reads UnityPlayer.currentActivity via reflection; null when Unity is not present
    private static Object getUnityActivity() {
        // Any exception, such as a missing class, a missing field or an inaccessible field, is
        // swallowed, and null is returned after the log line below. A field that holds null is
        // returned as null directly, without that log line.
        Object ret = null;

        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            if(c != null) {
                // get(null) reads currentActivity as a static field; a non-static field would
                // throw here and fall into the catch. A value found here returns at once and skips
                // the fallback log.
                return c.getField("currentActivity").get(null);
            }

        } catch (Exception ex) {
        }

        KTLog.d(TAG, "enter unityActivity, can not get the currentActivity from UnityPlayer");
        return ret;
    }
    
    // ElmeTia
    
    public final static void showLanvotecView() {
        KTLog.d(TAG, "enter showLanvotecView");
        // The ElmeTia call-throughs are made directly on the caller's thread and involve no Unity
        // or native route choice; only the listener-based methods further down pick a route.
        ElmeTia.show();
    }
    
    public final static boolean isEnabled() {
        KTLog.d(TAG, "enter isEnabled");
        // The boolean comes straight from ElmeTia.isEnabled; no cached state in this class affects
        // it.
        return ElmeTia.isEnabled();
    }
    
    public final static void update() {
        // The only ElmeTia call-through here without a log line.
        ElmeTia.update();
    }

    public final static void showRedemptionView() {
        KTLog.d(TAG, "enter showRedemptionView");
        ElmeTia.showRedemptionView();
    }
    
    public final static boolean isShowing() {
        KTLog.d(TAG, "enter isShowing");
        // Returned unchanged from ElmeTia; nothing here tracks showing state itself.
        return ElmeTia.isShowing();
    }
    
    public final static void dismiss() {
        KTLog.d(TAG, "enter dismiss");
        ElmeTia.dismiss();
    }
    
    public final static void shareImageToKT(String imagePath, String description) {
        KTLog.d(TAG, "enter shareImageToKT, imagePath = " + imagePath + "; description = " + description);
        // imagePath and description are passed unchanged; no null or empty check happens at this
        // level.
        ElmeTia.shareImageToKT(imagePath, description);
    }
    
    public final static void shareScreenshotToKT(String description) {
        KTLog.d(TAG, "enter shareScreenshotToKT, description = " + description);
        ElmeTia.shareScreenshotToKT(description);
    }
    
    public final static void setScreenshotRotation(float angle) {
        KTLog.d(TAG, "enter setScreenshotRotation, degree = " + angle);
        // The float is passed through as given; the log line labels it as a degree value.
        ElmeTia.setScreenshotRotation(angle);
    }
    
    public final static void requestInterstitialNotification(String identifier) {
        KTLog.d(TAG, "enter requestInterstitialNotification, identifier = " + identifier);
        ElmeTia.requestInterstialNotification(identifier);
    }
    
    public static boolean hasInterstitialNotification(String identifier) {
        KTLog.d(TAG, "enter hasInterstitialNotification, identifier = " + identifier);
        // Returns ElmeTia's answer for this identifier unchanged.
        return ElmeTia.hasInterstialNotification(identifier);
    }
    
    public final static void showInterstitialNotification() {
        KTLog.d(TAG, "enter showInterstitialNotification");
        // This overload shows with no listener, so no result reaches Unity or native code from it;
        // use the three-argument overload to get one.
        ElmeTia.showInterstialNotification();
    }
    
    /**
     * callbackObj and callbackMethod are used only in Unity mode. In native mode the result goes
     * through dispatchEvent2C4ElmeTia instead.
     */
    public final static void showInterstitialNotification(final String callbackObj, final String callbackMethod, String identifier) {
        KTLog.d(TAG, "enter showInterstitialNotification, identifier = " + identifier);
        ElmeTia.showInterstitialNotification(identifier, new ElmeTia.OnInterstitialNotificationListener() {
            
            @Override
            public void onNotification(String identifier, String data, String link, boolean showing) {
                // Only the report with showing == false is forwarded; a callback with showing true
                // is dropped on both routes, so receivers always see showing false.
                if(! showing) {
                    if(isPlatformUnity()) {
                        // Unity payload:
                        // {"what":6,"params":[{"identifier":..,"data":..,"link":..,"showing":false}]}.
                        // With Android's org.json, a null data or link removes that key instead of
                        // writing null.
                        JSONObject root = new JSONObject();
                        try {
                            root.put("what", InterstitialNotification);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("identifier", identifier);
                            obj.put("data", data);
                            obj.put("link", link);
                            obj.put("showing", showing);
                            arr.put(obj);
                            
                            root.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.w(TAG, "enter showInterstitialNotification, error", e);
                        }
                        
                        // The send sits after the try, so if a put throws, the receiver still gets
                        // whatever keys were added before the exception.
                        unitySendMessage(callbackObj, callbackMethod, root.toString());
                    }
                    else {
                        // Copied into finals for the Runnable. link is not among them, so native
                        // code gets identifier as obj and data as obj1 but never the link.
                        final String mId = identifier;
                        final String mData = data;
                        final boolean mShowing = showing;
                        // The cast requires AppContext.getContext() to return an Activity; any
                        // other Context throws ClassCastException on the callback thread and the
                        // event is lost. Every native-route branch below uses the same cast, then
                        // calls the dispatch on the UI thread.
                        Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                            
                            @Override
                            public void run() {
                                dispatchEvent2C4ElmeTia(InterstitialNotification, mShowing, mId, mData);
                            }
                        });
                    }
                }
            }
        });
    }
    
    public static void setOnActivityStatusChangedListener(final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter setOnActivityStatusChangedListener");
        // Each call replaces or adds a listener in ElmeTia with callbackObj and callbackMethod
        // captured; the names are read only when an event fires.
        ElmeTia.setOnActivityStatusChangedListener(new ElmeTia.OnActivityStatusChangedListener() {
            
            @Override
            public void onActivityChanged(boolean showing) {
                if(isPlatformUnity()) {
                    JSONObject root = new JSONObject();
                    try {
                        // New activity is the tip to show.
                        root.put("what", ShouldShowTip);
                        JSONArray arr = new JSONArray();
                        JSONObject obj = new JSONObject();
                        obj.put("showing", showing);
                        arr.put(obj);
                        
                        root.put("params", arr);
                    } catch (JSONException e) {
                        KTLog.w(TAG, "enter setOnActivityStatusChangedListener, error", e);
                    }
                    
                    unitySendMessage(callbackObj, callbackMethod, root.toString());
                } else {
                    // On the native route this event is only logged; no dispatchEvent2C4ElmeTia
                    // call is made for it.
                    KTLog.w(TAG, "enter setOnActivityStatusChangedListener, C++ Platform");
                }
            }
            
        });
    }
    
    public static void setOnAppearListener(final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter setOnAppearListener");
        ElmeTia.setOnAppearListener(new ElmeTia.OnAppearListener() {
            
            @Override
            public void onAppear() {
                if(isPlatformUnity()) {
                    // Appear sends the bare string "0" rather than an envelope, while disappear
                    // sends {"what":1,...}, so a Unity method used for both must accept both
                    // forms.
                    unitySendMessage(callbackObj, callbackMethod, "0");
                } else {
                    KTLog.w(TAG, "enter onAppear, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // success is false and both object slots are null; the event code is
                            // the whole message.
                            dispatchEvent2C4ElmeTia(DidAppear, false, null, null);
                        }
                    });
                }
            }
        });
    }
    
    public static void setOnDisappearListener(final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter setOnDisappearListener");
        ElmeTia.setOnDisappearListener(new ElmeTia.OnDisappearListener() {
            
            @Override
            public void onDisappear() {
                if(isPlatformUnity()) {
                    
                    JSONObject root = new JSONObject();
                    try {
                        root.put("what", DidDisappear);
                        JSONArray arr = new JSONArray();
                        JSONObject obj = new JSONObject();
                        // params holds one empty object, so the payload is
                        // {"what":1,"params":[{}]}.
                        arr.put(obj);
                        
                        root.put("params", arr);
                    } catch (JSONException e) {
                        KTLog.w(TAG, "enter onDisappear, error", e);
                    }
                    
                    unitySendMessage(callbackObj, callbackMethod, root.toString());
                } else {
                    KTLog.w(TAG, "enter onDisappear, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4ElmeTia(DidDisappear, false, null, null);
                        }
                    });
                }
            }
        });
    }
    
    public static void setOnDispatchRewardsListener(final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter setOnDispatchRewardsListener");
        ElmeTia.setOnDispatchRewardsListener(new ElmeTia.OnDispatchRewardsListener() {
            
            @Override
            public final void onDispatchRewards(final ArrayList<KTRewardItem> rewards) {
                if(isPlatformUnity()) {
                    KTLog.d(TAG, "enter onDispatchRewards, Unity Platform, callbackObj = " + callbackObj + "; callbackMethod = " + callbackMethod);
                    
                    // With either callback name null, Unity mode drops the event with a warning
                    // here; unitySendMessage would drop it too, and also drops empty names.
                    if(callbackObj == null || callbackMethod == null) {
                        KTLog.w(TAG, "enter onDispatchRewards, callback is null");
                    } else {
                        JSONObject root = new JSONObject();
                        try {
                            root.put("what", DidDispatchReward);
                            JSONArray arr = new JSONArray();
                            // Each KTRewardItem becomes {"typeId","name","value"}; an empty list
                            // still sends {"what":2,"params":[]}. rewards must not be null on this
                            // route because the loop iterates it directly.
                            for (KTRewardItem rewardItem : rewards) {
                                JSONObject obj = new JSONObject();
                                obj.put("typeId", rewardItem.getTypeId());
                                obj.put("name", rewardItem.getName());
                                obj.put("value", rewardItem.getValue());
                                arr.put(obj);
                            }
                            
                            root.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "onDispatchRewards failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, root.toString());
                    }
                } else {
                    KTLog.d(TAG, "enter onDispatchRewards, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // Native code gets the reward ArrayList itself in the obj1 slot with
                            // obj null; no JSON is built on this route.
                            dispatchEvent2C4ElmeTia(DidDispatchReward, false, null, rewards);
                        }
                    });
                }
            }
        });
    }
    
    public static void setOnAvailabilityChangedListener(final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter setOnAvailabilityChangedListener");
        ElmeTia.setOnAvailabilityChangedListener(new ElmeTia.OnAvailabilityChangedListener() {
            
            @Override
            public void onAvailabilityChanged(final boolean enabled) {
                if(isPlatformUnity()) {
                    // true → "1", false → "0". showLoginView, loginWithGameUser and setNickName
                    // send their flags to Unity in the same bare form.
                    String value = "0";
                    if(enabled) {
                        value = "1";
                    }
                    
                    unitySendMessage(callbackObj, callbackMethod, value);
                } else {
                    KTLog.w(TAG, "enter onAvailabilityChanged, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // The enabled flag travels in the success slot; both object slots are
                            // null.
                            dispatchEvent2C4ElmeTia(AvailabilityChanged, enabled, null, null);
                        }
                    });
                }
            }
        });
    }
    
    public static void setOnDeepLinkListener(final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter setOnDeepLinkListener");
        
        ElmeTia.setOnDeepLinkListener(new ElmeTia.OnDeepLinkListener() {
            
            @Override
            public void onDeepLink(String data) {
                if(isPlatformUnity()) {
                    JSONObject root = new JSONObject();
                    try {
                        // Unity receives {"what":5,"params":[{"data":..}]}.
                        root.put("what", DeepLink);
                        JSONArray arr = new JSONArray();
                        JSONObject obj = new JSONObject();
                        obj.put("data", data);
                        arr.put(obj);
                        
                        root.put("params", arr);
                        
                    } catch (JSONException e) {
                        KTLog.w(TAG, "enter setOnDeepLinkListener, error", e);
                    }
                    
                    unitySendMessage(callbackObj, callbackMethod, root.toString());
                } else {
                    KTLog.w(TAG, "enter setOnDeepLinkListener, C++ Platform");
                    // data goes to native code as obj1, with obj null.
                    final String mData = data;
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4ElmeTia(DeepLink, false, null, mData);
                        }
                    });
                }
                
            }
        });
    }
    
    // KTAccountManager
    
    public static void setLoginStatusChangedListener(final String callbackObj, final String callbackMethod) {
        
        // The user argument is forwarded on neither route. Unity gets only loggedIn inside the
        // envelope with what = 100. Native code gets the flag as success, with user and error
        // null.
        KTAccountManager.setLoginStatusChangedListener(new KTAccountManager.OnLoginStatusChangedListener() {
            
            @Override
            public void onLoginStatusChanged(boolean loggedIn, KTUser user) {
                if(isPlatformUnity()) {
                    
                    JSONObject root = new JSONObject();
                    try {
                        root.put("what", LoginStatusChanged);
                        JSONArray arr = new JSONArray();
                        JSONObject obj = new JSONObject();
                        obj.put("loggedIn", loggedIn);
                        arr.put(obj);
                        
                        root.put("params", arr);
                    } catch (JSONException e) {
                        KTLog.w(TAG, "enter setLoginStatusChangedListener, error", e);
                    }
                    
                    unitySendMessage(callbackObj, callbackMethod, root.toString());
                    
                } else {
                    KTLog.w(TAG, "enter setLoginStatusChangedListener, C++ Platform");
                    final boolean mLoginStatus = loggedIn;
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4KTAccountmanager(LoginStatusChanged, mLoginStatus, null, null);
                        }
                    });
                }
            }
        });
    }
    
    public static boolean isLoggedIn() {
        KTLog.d(TAG, "enter isLoggedIn");
        // A synchronous query with no route choice; the answer comes back directly to the caller.
        return KTAccountManager.isLoggedIn();
    }
    
    public static KTUser currentAccount() {
        KTLog.d(TAG, "enter currentAccount");
        // Returns the KTUser object as the account manager gives it, without copying or converting
        // it.
        return KTAccountManager.currentAccount();
    }
    
    /*
     * Shows the login view.
     * 
     * @param closable whether the login view can be closed
     */
    public static void showLoginView(boolean closable, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter showLoginView, closeable = " + closable);
        // closable goes through unchanged. The listener reports only whether a login happened:
        // Unity gets "1"/"0" and native code gets LoginViewLogin with the flag in the success
        // slot.
        KTAccountManager.showLoginView(closable, new KTAccountManager.OnLoginViewListener() {
            
            @Override
            public void onLoginView(final boolean loggedIn) {
                if(isPlatformUnity()) {
                    String value = "0";
                    if(loggedIn) {
                        value = "1";
                    }
                    unitySendMessage(callbackObj, callbackMethod, value);
                } else {
                    KTLog.w(TAG, "enter onLoginView, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4KTAccountmanager(LoginViewLogin, loggedIn, null, null);
                        }
                    });
                }
            }
        });
    }
    
    public static void setOnResetPasswordListener(String callbackObj, String callbackMethod) {
    }
    
    public static void setOnLoginWithUserNameListener(String callbackObj, String callbackMethod) {
    }
    
    public static void setOnRegisterWithUserNameListener(String callbackObj, String callbackMethod) {
    }
    
    public final static void resetPassword(String email) {
    }
    
    public final static void loginWithUserName(String userName, String password) {
    }
    
    public final static void registerWithUserName(String userName, String password) {
    }
    
    public final static void loginWithChannel(String channelId, String channelUserId) {
        KTLog.d(TAG, "enter loginWithChannel  channelId=" + channelId + ",channelUserId=" + channelUserId);
    }

    public final static void loginWithUsername(String userName, String password) {
        KTLog.d(TAG, "enter loginWithUsername  userName=" + userName + ",password=***");
    }

    public final static void loginWithSNS(String channelId, String channelUserId) {
        KTLog.d(TAG, "enter loginWithSNS  channelId=" + channelId + ",channelUserId=" + channelUserId);
    }

    public final static void loginWithDeviceId(String device) {
        KTLog.d(TAG, "enter loginWithDeviceId  device=" + device);
    }
    
    public static void logout() {
        KTLog.d(TAG, "enter logout");
        // Forwarded directly with no callback of its own; this method sends nothing to Unity or
        // native code.
        KTAccountManager.logout();
    }
    
    public static void loginWithGameUser(String gameUserID, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter loginWithGameUser, gameUserId = " + gameUserID);
        // Only loggedIn leaves this callback; gameUserId, user and error are not passed on. A
        // failure therefore reaches Unity as a plain "0" with no detail, while userProfile sends
        // an error envelope.
        KTAccountManager.loginWithGameUser(gameUserID, new KTAccountManager.KTGameUserLoginListener() {
            
            @Override
            public void onLoginResult(final boolean loggedIn, String gameUserId, KTUser user, KTError error) {
                if(isPlatformUnity()) {
                    String value = "0";
                    if(loggedIn) {
                        value = "1";
                    }
                    unitySendMessage(callbackObj, callbackMethod, value);
                } else {
                    KTLog.w(TAG, "enter onLoginWithGameUser, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4KTAccountmanager(LoginWithGame, loggedIn, null, null);
                        }
                    });
                }
            }
        });
    }
    
    public static void userProfile(String userId, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter userProfile, userId = " + userId);
        KTAccountManager.userProfile(userId, new KTAccountManager.OnGetUserInfoListener() {
            
            @Override
            public void onGetUserInfoResult(boolean success, String userId, KTUser mUser, KTError error) {
                // Success is decided by error being null; the callback's success flag is not read.
                // A call with error == null takes the success branch whatever success says, and
                // mUser must then be non-null because its getters are called.
                final boolean succ = (error == null);
                final KTError err = error;
                if(isPlatformUnity()) {
                    if(succ) {
                        // On success Unity gets a bare object {"userId","gamePlayerId","nickName"}
                        // with no "what" key. The send is inside the try, so a JSON failure sends
                        // nothing.
                        JSONObject root = null;
                        try {
                            root = new JSONObject();
                            root.put("userId", mUser.getUserId());
                            root.put("gamePlayerId", mUser.getGameUserId());
                            root.put("nickName", mUser.getNickname());
                            unitySendMessage(callbackObj, callbackMethod, root.toString());
                        } catch (JSONException e) {
                            KTLog.e(TAG, "userProfile to json failed", e);
                        }
                    }
                    else {
                        // Failure envelope
                        // {"what":101,"params":[{"error","message","platformCode","detail"}]}.
                        // Every failure envelope in this class uses these same four error fields
                        // under its own code.
                        JSONObject errorRoot = new JSONObject();
                        try {
                            errorRoot.put("what", UserProfile);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.w(TAG, "enter userProfile, error", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                } else {
                    KTLog.w(TAG, "enter userProfile, C++ Platform");
                    if(succ) {
                        // Native success passes the KTUser in the user slot and a null error.
                        final KTUser mu = mUser;
                        Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                            @Override
                            public void run() {
                                dispatchEvent2C4KTAccountmanager(UserProfile, succ, mu, null);
                            }
                        });
                    } else {
                        // On failure the user slot carries the error message String in place of a
                        // KTUser, alongside the KTError, so native code must check success before
                        // treating that slot as a user. The message is read here on the callback
                        // thread, before the post.
                        final String message = err.getMessage();
                        Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                            @Override
                            public void run() {
                                dispatchEvent2C4KTAccountmanager(UserProfile, succ, message, err);
                            }
                        });
                    }
                }
            }
        });
    }
    
    public static void setNickName(String nickname, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter setNickName, nickname = " + nickname);
        // The outcome follows the status flag, not error; nickname, user and error are not
        // forwarded on either route.
        KTAccountManager.setNickname(nickname, new KTAccountManager.OnSetNicknameListener() {
            
            @Override
            public void onSetNicknameResult(final boolean status, String nickname, KTUser user, KTError error) {
                if(isPlatformUnity()) {
                    String value = "0";
                    if(status) {
                        value = "1";
                    }
                    unitySendMessage(callbackObj, callbackMethod, value);
                } else {
                    KTLog.w(TAG, "enter onSetNickname, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4KTAccountmanager(SetNickName, status, null, null);
                        }
                    });
                }
            }
        });
    }
    
    // KTFriendship
    
    public static void sendFriendRequests(ArrayList<String> userIds, int maximumFriend, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter sendFriendRequests");
        KTFriendship.addFriends(userIds, new KTFriendship.OnAddFriendsListener() {
            
            @Override
            public void onAddFriendResult(boolean success, int count, KTError error) {
                // Same rule as userProfile: a null error means success, whatever success says.
                final boolean succ = (error == null);
                // Example: count 3 becomes "3". This string, not the int, is also what native code
                // receives in the users slot.
                final String mCount = "" + count;
                final KTError err = error;
                if(isPlatformUnity()) {
                    if(succ) {
                        // On success Unity gets the count the server answered, as a decimal
                        // string; on failure it gets the error envelope with what = AddFriends.
                        unitySendMessage(callbackObj, callbackMethod, mCount);
                    } else {
                        JSONObject errorRoot = new JSONObject();
                        try {
                            errorRoot.put("what", AddFriends);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "sendFriendRequests faied", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                } else {
                    KTLog.w(TAG, "enter onSendFriendRequests, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // The count and error go to native code together. On success err is null.
                            dispatchEvent2C4KTFriendship(AddFriends, succ, mCount, err);
                        }
                    });
                }
            }
        });
    }
    
    public static void friendList(final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter friendList");
        KTFriendship.getFriends(new KTFriendship.OnGetFriendsListener() {
            
            @Override
            public void onGetFriendsResult(boolean success, ArrayList users, int count, KTError error) {
                final boolean succ = (error == null);
                final List<KTUser> mUsers = users;
                final KTError err = error;
                if(isPlatformUnity()) {
                    if(succ) {
                        JSONObject root = null;
                        // An empty list sends "[]". Each element is a fresh object with the same
                        // three keys as userProfile.
                        JSONArray arr = new JSONArray();
                        try {
                            
                            // Same per-user keys as userProfile. On success Unity gets a
                            // bare array; on failure it gets the envelope with what = FriendList.
                            for (KTUser user : mUsers) {
                                root = new JSONObject();
                                root.put("userId", user.getUserId());
                                root.put("gamePlayerId", user.getGameUserId());
                                root.put("nickName", user.getNickname());
                                
                                arr.put(root);
                            }
                            
                            // Sent only after every user has serialised; a JSON failure partway
                            // sends nothing.
                            unitySendMessage(callbackObj, callbackMethod, arr.toString());
                            
                        } catch (JSONException e) {
                            KTLog.e(TAG, "friendList to json failed", e);
                        }
                    } else {
                        JSONObject errorRoot = new JSONObject();
                        try {
                            errorRoot.put("what", FriendList);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "friendList faied", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                }
                else {
                    KTLog.w(TAG, "enter onQueryFriendList, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // Native code gets the list object as received and err together; on
                            // success err is null.
                            dispatchEvent2C4KTFriendship(FriendList, succ, mUsers, err);
                        }
                    });
                }
            }
        });
    }
    
    public static void showFriendRequestsView() {
        KTLog.d(TAG, "enter showFriendRequestsView");
        
        KTFriendship.showFriendRequestsView();
    }
    
    // KTLeaderboard
    
    public final static void gameLeaderboard(String leaderboardId, int start, int count, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter gameLeaderboard, leaderboardId = " + leaderboardId + "; startIndex = " + start + "; count = " + count);
        // leaderboardId, start and count pass through unchanged as the page request.
        KTLeaderboard.gameLeaderboard(leaderboardId, start, count, new KTLeaderboard.OnGetGameLeaderboardListener() {
            
            @Override
            public void onGetGameLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error) {
                final boolean succ = (error == null);
                // paginator.getUsers() is called only when error is null, so a failed call leaves
                // mList null and never reads paginator.
                final List<KTUser> mList = succ ? paginator.getUsers() : null;
                final KTError err = error;
                if(isPlatformUnity()) {
                    if(succ) {
                        JSONArray arr = new JSONArray();
                        JSONObject root = null;
                        try {
                            // On success Unity gets a bare array of {rank, value, user}, the user as
                            // its id and nickname.
                            for (KTUser gameScore : mList) {
                                root = new JSONObject();
                                // Each row is
                                // {"rank":..,"value":score,"user":{"userId":..,"nickName":..}};
                                // gamePlayerId is not included, unlike userProfile and friendList.
                                root.put("rank", gameScore.getRank());
                                root.put("value", gameScore.getScore());
                                root.put("user", new JSONObject().put("userId", gameScore.getUserId()).put("nickName", gameScore.getNickname()));
                                arr.put(root);
                            }
                            unitySendMessage(callbackObj, callbackMethod, arr.toString());
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request gameLeaderboard to json failed", e);
                        }
                        
                    } else {
                        JSONObject errorRoot = new JSONObject();
                        try {
                            // Failure uses ReqGlobalLeaderboard (301), the same code
                            // globalLeaderboard uses, and the native dispatch below does the same,
                            // so receivers see these two results under one code.
                            errorRoot.put("what", ReqGlobalLeaderboard);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request gameLeaderboard failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                } else {
                    KTLog.w(TAG, "enter onQueryGameLeaderboard, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // The list slot carries mList, which is null on failure. scoreVal is 0
                            // and scoreTag is null; every leaderboard caller fills those two slots
                            // with only these constants.
                            dispatchEvent2C4KTLeaderboard(ReqGlobalLeaderboard, succ, mList, 0, null, err);
                        }
                    });
                }
            }
        });
    }
    
    public final static void globalLeaderboard(String leaderboardId, int start, int count, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter globalLeaderboard, leaderboardId = " + leaderboardId + "; startIndex = " + start + "; count = " + count);
        // Same flow and payloads as gameLeaderboard, against KTLeaderboard.globalLeaderboard,
        // under code 301.
        KTLeaderboard.globalLeaderboard(leaderboardId, start, count, new KTLeaderboard.OnGetLeaderboardListener() {
            
            @Override
            public void onGetLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error) {
                final boolean succ = (error == null);
                final List<KTUser> mList = succ ? paginator.getUsers() : null;
                final KTError err = error;
                if(isPlatformUnity()) {
                    if(succ) {
                        JSONArray arr = new JSONArray();
                        JSONObject root = null;
                        try {
                            for (KTUser gameScore : mList) {
                                root = new JSONObject();
                                root.put("rank", gameScore.getRank());
                                root.put("value", gameScore.getScore());
                                root.put("user", new JSONObject().put("userId", gameScore.getUserId()).put("nickName", gameScore.getNickname()));
                                arr.put(root);
                            }
                            unitySendMessage(callbackObj, callbackMethod, arr.toString());
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request globalLeaderboard to json failed", e);
                        }
                        
                    } else {
                        JSONObject errorRoot = new JSONObject();
                        try {
                            errorRoot.put("what", ReqGlobalLeaderboard);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request globalLeaderboard failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                } else {
                    KTLog.w(TAG, "enter onQueryGlobalLeaderboard, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4KTLeaderboard(ReqGlobalLeaderboard, succ, mList, 0, null, err);
                        }
                    });
                }
            }
        });
    }
    
    public final static void lastGlobalLeaderboard(String leaderboardId, int start, int count, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter lastGlobalLeaderboard, leaderboardId = " + leaderboardId + "; startIndex = " + start + "; count = " + count);
        KTLeaderboard.lastGlobalLeaderboard(leaderboardId, start, count, new KTLeaderboard.OnGetLeaderboardListener() {
            
            @Override
            public void onGetLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error) {
                final boolean succ = (error == null);
                // The page is wrapped in an immutable one-element list, so mList is a
                // List<List<KTUser>>. Example: a page of two users gives native code [[u1, u2]]
                // under code 304, a different shape from the flat List<KTUser> sent under 300 and
                // 301.
                final List<List<KTUser>> mList = succ ? Collections.singletonList((List<KTUser>) paginator.getUsers()) : null;
                final KTError err = error;
                if(isPlatformUnity()) {
                    if(succ) {
                        JSONObject root = new JSONObject();
                        try {
                            JSONArray arrList = new JSONArray();
                            // The page's rows as one inner array, wrapped as {"datas": [[...]]}.
                            for (List<KTUser> ktGameScores : mList) {
                                JSONArray arr = new JSONArray();
                                for (KTUser KTGameScores : ktGameScores) {
                                    JSONObject element = new JSONObject();
                                    element.put("rank", KTGameScores.getRank());
                                    element.put("value", KTGameScores.getScore());
                                    element.put("user", new JSONObject().put("userId", KTGameScores.getUserId()).put("nickName", KTGameScores.getNickname()));
                                    
                                    arr.put(element);
                                }
                                
                                arrList.put(arr);
                            }
                            
                            root.put("datas", arrList);
                            unitySendMessage(callbackObj, callbackMethod, root.toString());
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request lastGlobalLeaderboard to json failed", e);
                        }
                        
                    } else {
                        JSONObject errorRoot = new JSONObject();
                        try {
                            // Failure code is ReqLastGlobalLeaderboard (304), shared with the
                            // native dispatch below.
                            errorRoot.put("what", ReqLastGlobalLeaderboard);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request lastGlobalLeaderboard failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                } else {
                    KTLog.w(TAG, "enter onQueryLastGlobalLeaderboard, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4KTLeaderboard(ReqLastGlobalLeaderboard, succ, mList, 0, null, err);
                        }
                    });
                }
            }
        });
    }
    
    public final static void friendsLeaderboard(String leaderboardId, int start, int count, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter friendsLeaderboard, leaderboardId = " + leaderboardId + "; startIndex = " + start + "; count = " + count);
        // Same flow and payloads as gameLeaderboard, with code ReqFriendsLeaderboard (300) on
        // failure and on the native route.
        KTLeaderboard.friendsLeaderboard(leaderboardId, start, count, new KTLeaderboard.OnGetFriendsLeaderboardListener() {
            
            @Override
            public void onGetFriendsLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error) {
                final boolean succ = (error == null);
                final List<KTUser> mList = succ ? paginator.getUsers() : null;
                final KTError err = error;
                
                if(isPlatformUnity()) {
                    if(succ) {
                        JSONArray arr = new JSONArray();
                        JSONObject root = null;
                        try {
                            for (KTUser friendScore : mList) {
                                root = new JSONObject();
                                root.put("rank", friendScore.getRank());
                                root.put("value", friendScore.getScore());
                                root.put("user", new JSONObject().put("userId", friendScore.getUserId()).put("nickName", friendScore.getNickname()));
                                arr.put(root);
                            }
                            unitySendMessage(callbackObj, callbackMethod, arr.toString());
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request friendsLeaderboard to json failed", e);
                        }
                        
                    } else {
                        JSONObject errorRoot = new JSONObject();
                        try {
                            errorRoot.put("what", ReqFriendsLeaderboard);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request friendsLeaderboard failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                } else {
                    KTLog.w(TAG, "enter onQueryFriendsLeaderboard, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4KTLeaderboard(ReqFriendsLeaderboard, succ, mList, 0, null, err);
                        }
                    });
                }
            }
        });
    }
    
    public final static void lastFriendsLeaderboard(String leaderboardId, int start, int count, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter lastFriendsLeaderboard, leaderboardId = " + leaderboardId + "; startIndex = " + start + "; count = " + count);
        // Calls KTLeaderboard.lastFriendLeaderboard; the result is handled like
        // lastGlobalLeaderboard's but under code 303.
        KTLeaderboard.lastFriendLeaderboard(leaderboardId, start, count, new KTLeaderboard.OnGetFriendsLeaderboardListener() {
            
            @Override
            public void onGetFriendsLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error) {
                final boolean succ = (error == null);
                // Same one-page wrapping as lastGlobalLeaderboard, so native code receives a
                // List<List<KTUser>> under code 303.
                final List<List<KTUser>> mList = succ ? Collections.singletonList((List<KTUser>) paginator.getUsers()) : null;
                final KTError err = error;
                if(isPlatformUnity()) {
                    if(succ) {
                        JSONObject root = new JSONObject();
                        try {
                            JSONArray arrList = new JSONArray();
                            // Same nesting as lastGlobalLeaderboard: {"datas": [[...]]}.
                            for (List<KTUser> ktFriendScores : mList) {
                                JSONArray arr = new JSONArray();
                                for (KTUser ktFriendScore : ktFriendScores) {
                                    JSONObject element = new JSONObject();
                                    element.put("rank", ktFriendScore.getRank());
                                    element.put("value", ktFriendScore.getScore());
                                    element.put("user", new JSONObject().put("userId", ktFriendScore.getUserId()).put("nickName", ktFriendScore.getNickname()));
                                    arr.put(element);
                                }
                                
                                arrList.put(arr);
                            }
                            
                            root.put("datas", arrList);
                            
                            unitySendMessage(callbackObj, callbackMethod, root.toString());
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request lastFriendsLeaderboard to json failed", e);
                        }
                        
                    } else {
                        JSONObject errorRoot = new JSONObject();
                        try {
                            // Failure code is ReqLastFriendsLeaderboard (303).
                            errorRoot.put("what", ReqLastFriendsLeaderboard);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request lastFriendsLeaderboard failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                } else {
                    KTLog.w(TAG, "enter onQueryLastFriendsLeaderboard, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent2C4KTLeaderboard(ReqLastFriendsLeaderboard, succ, mList, 0, null, err);
                        }
                    });
                }
            }
        });
    }
    
    public final static void reportScore(long score, String leaderboardId, String tag, final String callbackObj, final String callbackMethod) {
        KTLog.d(TAG, "enter reportScore, score = " + score + "; leaderboardId = " + leaderboardId + ", scoreTag = " + tag);
        // score, leaderboardId and tag pass through unchanged to KTLeaderboard.reportScore.
        KTLeaderboard.reportScore(score, leaderboardId, tag, new KTLeaderboard.OnReportScoreListener() {
            
            @Override
            public void onReportScoreResult(boolean status, String leaderboardId, long score, String scoreTag, KTError error) {
                // The outcome follows status rather than error. The failure branch reads err's
                // fields, so a false status is expected together with a non-null error.
                final boolean succ = status;
                final KTError err = error;
                if(isPlatformUnity()) {
                    // Success always sends "1". Unity never receives "0" from this method; a
                    // failure goes out as the envelope with what = 302.
                    if(succ) {
                        String value = "0";
                        if(succ) {
                            value = "1";
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, value);
                    } else {
                        JSONObject errorRoot = new JSONObject();
                        try {
                            errorRoot.put("what", ReportScore);
                            JSONArray arr = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("error", err.getError());
                            obj.put("message", err.getMessage());
                            obj.put("platformCode", err.getPlatformCode());
                            obj.put("detail", err.getDetail());
                            arr.put(obj);
                            
                            errorRoot.put("params", arr);
                        } catch (JSONException e) {
                            KTLog.e(TAG, "request onReportScore failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, errorRoot.toString());
                    }
                } else {
                    KTLog.w(TAG, "enter onReportScore, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // Only the outcome and error travel to native code; the list, score
                            // value and tag slots are null, 0 and null.
                            dispatchEvent2C4KTLeaderboard(ReportScore, succ, null, 0, null, err);
                        }
                    });
                }
            }
        });
    }
    
    
    // KTChat
    
    public static void showGroupChatView(String groupId) {
        KTLog.d(TAG, "enter showGroupChatView, gameCode = " + groupId);
        // groupId is passed unchanged.
        KTChat.showGroupChatView(groupId);
    }
    
    public static void addOnGroupMessageChangedListener(final String callbackObj, final String callbackMethod, String observerID) {
        KTLog.d(TAG, "enter addOnGroupMessageChangedListener, gameGroupID = " + observerID);
        // The listener is registered together with observerID, the same value
        // removeOnGroupMessageChangedListener later passes to KTChat.
        KTChat.addOnGroupMessageChangedListener(new KTChat.OnGroupMessageChangedListener() {

            @Override
            public void onGroupMessageChanged(String groupId, final int newMessageCount) {
                if(isPlatformUnity()) {
                    // Example: 5 new messages become "5". groupId is not included in the message.
                    String value = "" + newMessageCount + "";
                    unitySendMessage(callbackObj, callbackMethod, value);
                } else {
                    KTLog.w(TAG, "enter onGroupMessageChanged, C++ Platform");
                    Tools.runOnUiThread((Activity)AppContext.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            // success is always true. The count is boxed to an Integer in the cmd
                            // slot, while msg and error are null.
                            dispatchEvent2C4KTChat(GroupMessageChanged, true, null, newMessageCount, null);
                        }
                    });
                }
            }
        }, observerID);
    }

    public static void removeOnGroupMessageChangedListener(String observerID) {
        KTLog.d(TAG, "enter removeOnGroupMessageChangedListener, gameGroupID = " + observerID);
        // Forwards observerID to KTChat; nothing is tracked in this class.
        KTChat.removeOnGroupMessageChangedListener(observerID);
    }
    
    // KTTagging
    
    public static boolean onStageStart(int stageID) {
        KTLog.d(TAG, "enter onStageStart, orderId = " + stageID);
        // The tagging methods return KTTagging's boolean straight to the caller; no route choice
        // or callback is involved.
        return KTTagging.onStageStart(stageID);
    }
            
    public static boolean onStagePass(int stageID, long score) {
        KTLog.d(TAG, "enter onStagePass, orderId = " + stageID + "; duration = " + score);
        // stageID and score pass through unchanged, as in onStageFailed below.
        return KTTagging.onStagePass(stageID, score);
    }
            
    public static boolean onStageFailed(int stageID, long score) {
        KTLog.d(TAG, "enter onStageFailed, orderId = " + stageID + "; duration = " + score);
        return KTTagging.onStageFailed(stageID, score);
    }
            
    public static boolean onLevelUp(int level, long duration) {
        KTLog.d(TAG, "enter onLevelUp, newLevel = " + level + "; duration = " + duration);
        // level and duration are forwarded in this order.
        return KTTagging.onLevelUp(level, duration);
    }
            
    public static boolean onChargeRequest(String orderId, String currencyType, double currencyAmount, String planId, long price, String channel) {
        KTLog.d(TAG, "enter onChargeRequest, orderId = " + orderId + "; currencyType = " + currencyType + "; currencyAmount = " + currencyAmount);
        KTLog.d(TAG, "enter onChargeRequest, productId = " + planId + "; productAmount = " + price + "; paymentChannel = " + channel);
        // All six arguments pass through in the same order; the log splits them across two lines.
        return KTTagging.onChargeRequest(orderId, currencyType, currencyAmount, planId, price, channel);
    }
            
    public static boolean onChargeSuccess(String orderId) {
        KTLog.d(TAG, "enter onChargeSuccess, orderId = " + orderId);
        // Only the order id is forwarded.
        return KTTagging.onChargeSuccess(orderId);
    }
    
    public final static void setChannelId(String channelId) {
        KTLog.d(TAG, "enter setChannelId, channelId = " + channelId);
        // Stored through ChannelConfig rather than any of the KT modules.
        ChannelConfig.setChannelId(channelId);
    }
    
    public final static void setNotificationEnabled(boolean status) {
        KTLog.d(TAG, "enter setNotificationEnabled, isEnabled = " + status);
        // Forwarded to ElmeTia, not to a tagging or account module.
        ElmeTia.setNotificationEnabled(status);
    }
    
    public final static void captureScreenshotAndShare() {
    }
    
    public static boolean setUserProfile(String userID, int age, int gender) {
        KTLog.d(TAG, "enter setUserProfile, username = " + userID + "; age = " + age + "; gender = " + gender);
        // userID, age and gender pass through unchanged; no range check happens here.
        return KTTagging.setUserProfile(userID, age, gender);
    }
    
    public static boolean setNumericalValue(String name, long balance) {
        KTLog.d(TAG, "enter setNumericalValue, key = " + name + "; value = " + balance);
        
        // A numeric value under the given name; setValue below is the string form.
        return KTTagging.setNumericalValue(name, balance);
    }
    
    public static boolean setValue(String name, String value) {
        KTLog.d(TAG, "enter setValue, key = " + name + "; value = " + value);
        return KTTagging.setValue(name, value);
    }
    
    // Calls UnityPlayer.UnitySendMessage via reflection
    static void unitySendMessage(String callbackObj, String callbackMethod, String messgae) {
        KTLog.d(TAG, "enter unitySendMessage, callbackObj = " + callbackObj);
        KTLog.d(TAG, "enter unitySendMessage, callbackMethod = " + callbackMethod);
        KTLog.d(TAG, "enter unitySendMessage, messageContent = " + messgae);
        
        // TextUtils.isEmpty is true for both null and "", so a missing or empty object name,
        // method name or message drops the call with only a warning. Every payload built in this
        // class is non-empty, so in practice only the callback names can cause a drop.
        if(TextUtils.isEmpty(callbackObj) || TextUtils.isEmpty(callbackMethod) || TextUtils.isEmpty(messgae)) {
            KTLog.w(TAG, "enter unitySendMessage, parameter is null");
        } else {
            try {
                // The class and method are looked up again on every send; nothing is cached
                // between calls.
                Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
                KTLog.d(TAG, "enter unitySendMessage, c = " + c);
                if(c != null) {
                    Method m = c.getMethod("UnitySendMessage",
                            String.class,
                            String.class,
                            String.class
                            );
                    KTLog.d(TAG, "enter unitySendMessage, m = " + m);
                    // UnitySendMessage is invoked as a static method, so Method.invoke ignores the
                    // receiver c. Any exception from the lookup or the call, including one wrapped
                    // in InvocationTargetException, is caught below and never reaches the SDK
                    // callback that triggered the send.
                    m.invoke(c, callbackObj, callbackMethod, messgae);
                } else {
                    KTLog.w(TAG, "enter unitySendMessage, c == null");
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                KTLog.w(TAG, "enter unitySendMessage, can not sendMessage to Unity", e);
            }
        }
    }
    
    // Callbacks into native code

    public static native Object dispatchEvent2C4ElmeTia(int what,
            boolean success, Object obj, Object obj1);

    /**
     * These native methods, with dispatchEvent2C4ElmeTia above, bind through JNI names built from
     * package, class and method name against the libraries loaded in the static block. Renaming
     * them, moving the class or changing a parameter type breaks the binding, and the call throws
     * UnsatisfiedLinkError. Every caller here discards the returned Object.
     */
    public static native Object dispatchEvent2C4KTAccountmanager(int what,
            boolean success, Object user, KTError error);

    /**
     * Called as (FriendList, succ, list, err) and (AddFriends, succ, count string, err), so the
     * users slot holds a List or a String depending on what.
     */
    public static native Object dispatchEvent2C4KTFriendship(int what,
            boolean success, Object users, KTError error);

    /**
     * list holds a List<KTUser> for 300 and 301, a one-element List<List<KTUser>> for 303 and 304,
     * and null for 302 and on any failure.
     */
    public static native Object dispatchEvent2C4KTLeaderboard(int what,
            boolean succ, Object list, long scoreVal, String scoreTag,
            KTError error);

    /**
     * Used only for GroupMessageChanged, with msg null, cmd an Integer count and error null.
     */
    public static native Object dispatchEvent2C4KTChat(int what,
            boolean success, Object msg, Object cmd, KTError error);
    
}
