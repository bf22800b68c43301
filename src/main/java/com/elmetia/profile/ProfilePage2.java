/*
 * Shows a user profile, either the logged-in user's own (when the intent's "is_myprofile" extra is
 * true) or another user passed under "model" in the data map. The constructor registers
 * notification observers. When the view is ready, setupView binds views, shows placeholder labels
 * and calls fetchUserInfo, whose callback replaces the model and calls updateCounts to fill
 * counts, avatar, the friend action button and, unless triggered by a favorite change, the
 * cross-promotion app list. relationState links the fetched friend relation to the action taken in
 * onContentClick. Notifications and handler message 1 keep the page in step with login changes,
 * profile edits and community changes.
 */
package com.elmetia.profile;

import com.elmetia.core.dialog.Options;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.account.api.AccountApi;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.cell.AvatarCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.Config;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.UserStats;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.AppInfo;
import com.elmetia.model.ModelFlags;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.RelationResponse;
import com.elmetia.model.User;
import com.norvero.two.dimension.R;
import com.elmetia.friend.FriendRequests;
import com.elmetia.community.pages.TopicListPage;
import com.elmetia.tools.Toaster;
import com.elmetia.ui.DialogHelper;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.TouchBlocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

public class ProfilePage2 extends LoadMorePage implements Observer {
	/**
	 * Set only in the constructor; it selects the layout, the header, the observers registered and
	 * where getUserModel reads the user from.
	 */
	boolean isMyProfile;
	/**
	 * Static flag shared by all instances; this class only clears it, when the own profile opens
	 * the friends entry.
	 */
	public static boolean sNeedRefresh;
	HorizontalListView promoList;
	/**
	 * Displayed user for another user's profile; fetchUserInfo replaces it with the fetched
	 * profile and onDestroyView clears it.
	 */
	User userModel;
	/**
	 * 0 not friends, 1 friends, 2 request sent, 3 the viewed user is the login user; written by
	 * loadFriendStatus and updateActionButton, read by onContentClick.
	 */
	int relationState;
	ImageView avatar;
	private TextView nickname;
	private TextView description;
	private TextView actionButton;
	private ImageView genderIcon;
	private View topicRow;
	private View likeRow;
	private View friendRow;
	private TextView topicCountText;
	private TextView likeCountText;
	private TextView favoriteCountText;

	View websiteLayout;
	TextView websiteText;

	private AdapterView.OnItemClickListener promoItemClickListener;

	/**
	 * The data map must hold a User under "model"; with a null intent isMyProfile stays false and
	 * the page treats the user as another user.
	 */
	public ProfilePage2(Context context, Intent intent, HashMap data) {
		super(context, intent);
		userModel = (User) data.get("model");
		if (intent != null) {
			isMyProfile = intent.getBooleanExtra("is_myprofile", false);
		}

		// Registered in both modes so the action button or the own header can follow login and
		// logout.
		NotificationCenter.addObserver(this, "kt.loginstatus.changed");

		if (isMyProfile) {
			// For the own profile getUserModel returns the login user, so a login user must exist
			// here; the bind events are only observed while that contact field is still empty.
			if (TextUtils.isEmpty(this.getUserModel().email)) {
				NotificationCenter.addObserver(this, "kt.email.bind");
			}

			if (TextUtils.isEmpty(this.getUserModel().phoneNumber)) {
				NotificationCenter.addObserver(this, "kt.phone.bind");
			}

			NotificationCenter.addObserver(this, "kt.newmsgstatus.changed");
			NotificationCenter.addObserver(this, "kt.nickname.changed");
			NotificationCenter.addObserver(this, "kt.gender.changed");
			NotificationCenter.addObserver(this, "kt.avatar.changed");

			// Community counts only change through these events, so they are observed only when
			// the community feature is on.
			if (Config.communityEnabled) {
				NotificationCenter.addObserver(this, "kt.deletedtopic");
				NotificationCenter.addObserver(this, "kt.deletedreply");
				NotificationCenter.addObserver(this, "kt.favoritedtopic");
				NotificationCenter.addObserver(this, "kt.unfavoritedtopic");
			}
		} else {
			// Viewing another user's profile is logged once, at construction, with from=others.
			HashMap<String, String> extInfo = new HashMap<String, String>();
			extInfo.put("from", "others");
			StatsTracker.logPrimaryEvent(getContext(), "elmetia_community_view_userprofile", extInfo);
		}
	}

	/**
	 * bindViews must run first because showProgress and updateBadges use the fields it fills.
	 */
	private void setupView() {
		bindViews();
		showProgress();
		updateBadges();
	}

	/**
	 * Optional features leave their fields null when their rows are hidden, so later code checks
	 * Config flags or null before touching them.
	 */
	private void bindViews() {
		View root = getRootView();
		avatar = (ImageView) root.findViewById(R.id.profile_avatar);
		nickname = (TextView) root.findViewById(R.id.profile_nickname);

		if (!isMyProfile) {
			// actionButton is only bound for other users with friends enabled; every
			// updateActionButton call is gated by the same flag.
			if (Config.friendsEnabled) {
				actionButton = (TextView) root.findViewById(R.id.profile_friend_action);
			} else {
				root.findViewById(R.id.profile_friend_action).setVisibility(View.GONE);
			}
		}

		// With the community off, the rows are hidden and their fields stay null; favorites exists
		// only in the own layout.
		if (Config.communityEnabled) {
			topicRow = root.findViewById(R.id.profile_topics);

			likeRow = root.findViewById(R.id.profile_likes);
			friendRow = root.findViewById(R.id.profile_friend_row);

			topicCountText = (TextView) root.findViewById(R.id.profile_topics_label);
			likeCountText = (TextView) root.findViewById(R.id.profile_likes_label);
			favoriteCountText = (TextView) root.findViewById(R.id.profile_friend_row_label);
		} else {
			root.findViewById(R.id.profile_topics).setVisibility(View.GONE);
			root.findViewById(R.id.profile_likes).setVisibility(View.GONE);
			root.findViewById(R.id.profile_friend_row).setVisibility(View.GONE);
			if (isMyProfile) {
				root.findViewById(R.id.profile_favorites).setVisibility(View.GONE);
			}
		}

		// The friend row is hidden again when friends are disabled, even if the community bound it
		// above.
		if (!Config.friendsEnabled) {
			root.findViewById(R.id.profile_friend_row).setVisibility(View.GONE);
		}

		promoList = (HorizontalListView) root.findViewById(R.id.profile_promotion_list);
		description = (TextView) root.findViewById(R.id.profile_promotion_title);

		genderIcon = (ImageView) root.findViewById(R.id.profile_gender);

		websiteLayout = root.findViewById(R.id.profile_website_layout);
		websiteText = (TextView) root.findViewById(R.id.profile_website_text);
	}

	/**
	 * Needs a logged-in user; updateCounts and onNotification call it only when
	 * KTLoginManager.isLoggedIn() is true and the viewed user is someone else.
	 */
	private void loadFriendStatus() {
		final String myUserId = KTLoginManager.getLoginUser().userId;
		int tag = FriendRequests.fetchRelation(myUserId, this.getUserModel().userId, new KTNetRequestListener() {

			@Override
			public void onNetRequestComplete(final KTNetRequest request, final boolean success, final Object result, final Object error) {
				// A failed request shows nothing; only a successful call with a null result shows
				// the error.
				if (success) {
					RelationResponse relation = (RelationResponse) result;
					if (relation != null) {
						relationState = relation.state;
						// The friends entry is visible only for state 1, so friend lists show only
						// for users who are friends.
						getRootView().findViewById(R.id.profile_friends).setVisibility(
								relationState == 1 ? View.VISIBLE : View.GONE);
						updateActionButton(relationState);
					} else {
						PageUtils.showError(error);
					}
				}
			}
		});
		this.addRequestTag(tag);
	}

	/**
	 * The listener is created and attached once; later showPromotions calls find it non-null and
	 * skip re-registering.
	 */
	private void setupPromoListener() {
		if (promoItemClickListener == null) {
			promoItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView adapterView, View view, int position, long id) {
					// Only cells holding an AppInfo with a non-null downloadUrl log the click
					// event and open the link.
					AvatarCell cell = (AvatarCell) promoList.getAdapter().getItem(position);
					if (cell != null) {
						AppInfo appInfo = (AppInfo) cell.getItem();
						if (appInfo != null) {
							String link = appInfo.downloadUrl;
							if (link != null) {
								HashMap<String, String> extInfo = new HashMap<String, String>();
								// The source tag here is "self" or "others", unlike the "myself"
								// tag used by onContentClick.
								if (isMyProfile) {
									extInfo.put("from", "self");
								} else {
									extInfo.put("from", "others");
								}
								StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_cross_promotion_profile", extInfo);
								Toaster.openUrl(link);
							}
						}
					}
				}
			};
			promoList.setOnItemClickListener(promoItemClickListener);
		}
	}

	private void onAddFriendClick() {
		// send add friend request
		StatsTracker.logPrimaryEvent(getContext(), "elmetia_community_profile_click_add_friend", null);
		// The click is logged before the login check, so it counts even when the login page opens
		// instead of the request.
		if (PageUtils.tryOpenLogin(this)) {
			showLoading();
			int tag = FriendRequests.sendFriendRequest(this.getUserModel().userId, new KTNetRequestListener() {

				@Override
				public void onNetRequestComplete(final KTNetRequest request, final boolean success, final Object result, final Object error) {
					hideLoading();
					if (success) {
						// Other pages learn of the sent request through this event; state 2 then
						// makes further clicks on the button do nothing.
						AppEvent event = new AppEvent("kt.friend.invi.sent");
						event.data = getUserModel();
						NotificationCenter.postNotification(event);
						updateActionButton(2);
					} else {
						PageUtils.showError(error);
					}
				}

			});
			this.addRequestTag(tag);
		}
	}

	private void onDeleteFriendClick() {
		// ask for confirmation, then delete the friend
		if (Config.friendsEnabled) {
			// Requires the page to be created with an Activity context for the cast and string
			// lookup.
			Activity activity = (Activity) getContext();
			DialogHelper.showSimpleAlert(activity, null,
					Toaster.format(activity.getString(R.string.delete_friend_confirm), new Object[] { this.getUserModel().nickname }), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The login check and deletion run only after the dialog's confirm
							// click.
							if (PageUtils.tryOpenLogin(ProfilePage2.this)) {
								showLoading();
								int tag = FriendRequests.deleteFriend(ProfilePage2.this.getUserModel().userId, new KTNetRequestListener() {

									@Override
									public void onNetRequestComplete(final KTNetRequest request, final boolean success, final Object result, final Object error) {
										hideLoading();
										if (success) {
											// The button returns to "add friend" (state 0) before
											// listeners are told about the deletion.
											updateActionButton(0);
											AppEvent event = new AppEvent("kt.friend.delete");
											event.data = getUserModel();
											NotificationCenter.postNotification(event);
										} else {
											PageUtils.showError(error);
										}
									}

								});
								addRequestTag(tag);
							}
						}
					}, true);
		}
	}

	/**
	 * Gender 1 shows the male icon and 2 the female icon; any other value leaves the previous
	 * background in place.
	 */
	final void updateGenderIcon() {
		if (genderIcon != null) {
			if (getUserModel().gender == 1) {
				genderIcon.setBackgroundResource(R.drawable.ic_gender_male);
			} else if (getUserModel().gender == 2) {
				genderIcon.setBackgroundResource(R.drawable.ic_gender_female);
			}
		}
	}

	/**
	 * For the own profile this reads the current login user on every call, so changes made through
	 * KTLoginManager show up without touching userModel.
	 */
	final User getUserModel() {
		if (isMyProfile) {
			return KTLoginManager.getLoginUser();
		} else {
			return userModel;
		}
	}

	/**
	 * With a head URL, tapping the avatar previews the full-size headUrl, while the displayed
	 * image comes from a different source per mode.
	 */
	private void updateAvatar() {
		if (getUserModel() != null && !TextUtils.isEmpty(getUserModel().headUrl)) {
			avatar.setOnClickListener(new ClickListener() {
				@Override
				public void onClicked(View view) {
					PhotoInfo photo = new PhotoInfo();
					photo.url = ProfilePage2.this.getUserModel().headUrl;
					Intent intent = new Intent();
					HashMap<String, Object> data = new HashMap<String, Object>();
					intent.putExtra("image_isPreview", true);
					data.put("image_single_url", photo);
					PageUtils.openImagePreview(intent, data, ProfilePage2.this);
				}
			});
			// The own avatar uses the login user's in-memory bitmap instead of the image cache.
			if (isMyProfile) {
				User userModel = KTLoginManager.getLoginUser();
				avatar.setImageBitmap(userModel.getAvatar());
			} else {
				// Other users' avatars are requested resized to a square of ImageSizes.thumbSize.
				ImageCacheManager.getListCache().load(
						Toaster.resizeUrl(this.getUserModel().headUrl,
								ImageSizes.thumbSize, ImageSizes.thumbSize),
						new BitmapLoadListener() {
							@Override
							public void onLoadStart(String url) {
							}

							@Override
							public void onLoadComplete(String url, Bitmap bitmap) {
								// Late loads are dropped once the page is destroyed, and a null
								// bitmap keeps the current image.
								if (bitmap != null && !isDestroyed()) {
									avatar.setImageBitmap(bitmap);
								}
							}
						});
			}
		} else {
			// Without a head URL, the default image is shown and the preview click removed.
			avatar.setImageResource(R.drawable.default_avatar);
			avatar.setOnClickListener(null);
		}
	}

	/**
	 * Badges exist only on the own profile with the community on; UserStats flags 8 and 16 drive
	 * the topics and likes badges.
	 */
	private void updateBadges() {
		if (isMyProfile && Config.communityEnabled) {
			if (topicRow != null) {
				topicRow.findViewById(R.id.badge).setVisibility(
						UserStats.hasFlag(8) ? View.VISIBLE : View.GONE);
			}

			if (likeRow != null) {
				likeRow.findViewById(R.id.badge).setVisibility(
						UserStats.hasFlag(16) ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Wraps each AppInfo in an AvatarCell; offset is the item count captured when the promotion
	 * request started.
	 */
	private void showPromotions(ArrayList result, int offset) {
		Activity activity = (Activity) getContext();
		ArrayList cells = new ArrayList();
		// The list view is looked up again because this runs from a network callback.
		promoList = (HorizontalListView) getRootView().findViewById(R.id.profile_promotion_list);
		cells.clear();
		// A null result counts as empty, which hides the promotion title.
		int count = (result == null) ? 0 : result.size();
		if (count > 0) {
			description.setVisibility(View.VISIBLE);
		} else {
			description.setVisibility(View.GONE);
		}

		for (int i = 0; i < count; i++) {
			cells.add(new AvatarCell((AppInfo) result.get(i)));
		}

		// hasNoItems(offset) true creates and sets a new ChatAdapter; otherwise the adapter
		// already on the list is cast to ChatAdapter and refilled, which needs an earlier call to
		// have set one.
		if (!this.hasNoItems(offset)) {

			ChatAdapter adapter = (ChatAdapter) promoList.getAdapter();
			adapter.clear();
			adapter.setItems(cells);

		} else {
			ChatAdapter listAdapter = new ChatAdapter(activity, promoList, cells);
			promoList.setAdapter(listAdapter);
		}
		setupPromoListener();
	}

	/**
	 * promotion is true only for the favorite-count events; those update counts without fetching
	 * promotions again.
	 */
	private void updateCounts(boolean promotion) {
		Context context = getContext();
		updateAvatar();

		nickname.setText(this.getUserModel().nickname);

		if (Config.communityEnabled) {
			int inviTotalCount = this.getUserModel().topicFollowCount;
			((TextView) getRootView().findViewById(R.id.profile_topics_label)).setText(context.getString(R.string.topics) + "(" + userModel.topicFollowCount + ")");
			((TextView) getRootView().findViewById(R.id.profile_likes_label)).setText(context.getString(R.string.likes) + "(" + this.getUserModel().beLikedCount + ")");

			// Only the own layout has a favorites row.
			if (isMyProfile) {
				((TextView) getRootView().findViewById(R.id.profile_favorites_label)).setText(context.getString(R.string.favorites) + "(" + userModel.favoriteCount + ")");
			}
		}

		if (Config.friendsEnabled && !isMyProfile) {
			((TextView) getRootView().findViewById(R.id.profile_friends_label)).setText(context.getText(R.string.friends) + "(" + this.getUserModel().friendsCount + ")");
		}

		// Logged in and viewing oneself gives state 3, which hides the button; logged in and
		// viewing another user fetches the relation; logged out shows "add friend".
		if (Config.friendsEnabled && !isMyProfile) {
			if (KTLoginManager.isLoggedIn()) {
				if (this.getUserModel().isCurrentUser()) {
					updateActionButton(3);
				} else {

					loadFriendStatus();
				}
			} else {
				updateActionButton(0);
			}
		}
		// Promotions are fetched after the profile request succeeds, so the list uses the fetched
		// user id.
		if (!promotion) {
			flushPendingNotifications();
		}
	}

	// state 0: not friends, 1: friends, 2: request sent, anything else hides the button
	private void updateActionButton(int state) {
		// The whole method does nothing with friends disabled, because actionButton is never bound
		// then.
		if (Config.friendsEnabled) {
			// Stored before updating the view so onContentClick picks the action matching what the
			// button shows.
			this.relationState = state;
			// Made visible first so only the default branch ends hidden.
			actionButton.setVisibility(View.VISIBLE);
			switch (this.relationState) {
				case 0:
					actionButton.setBackgroundResource(R.drawable.btn_add_friend_bg);
					actionButton.setText(R.string.add_friend);
					break;
				case 1:
					actionButton.setBackgroundResource(R.drawable.btn_delete_friend_bg);
					actionButton.setText(R.string.delete_friend);
					// The TouchBlocker listener is set only in the friends state and is not
					// removed by the other states.
					actionButton.setOnTouchListener(new TouchBlocker());
					break;
				case 2:
					actionButton.setBackgroundResource(R.drawable.btn_friend_pending_bg);
					actionButton.setText(R.string.friend_request_sent);
					break;
				default:
					actionButton.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * Before the profile arrives, labels show without counts and the promotion title is formatted
	 * with "me" or "others"; both modes then start fetchUserInfo(false).
	 */
	private void showProgress() {
		Activity activity = (Activity) getContext();
		if (isMyProfile) {
			// likeRow and the count labels are non-null here because bindViews binds them whenever
			// the community is on.
			if (Config.communityEnabled) {
				likeRow.setVisibility(View.VISIBLE);
				topicCountText.setText(activity.getString(R.string.topics));
				likeCountText.setText(activity.getString(R.string.likes));
				favoriteCountText.setText(activity.getString(R.string.friend_row_title));
			}
			String string = activity.getString(R.string.promotion_title_format);
			description.setText(Toaster.format(string, new Object[] { activity.getString(R.string.me) }));
			this.fetchUserInfo(false);
		} else {
			if (Config.communityEnabled) {
				likeRow.setVisibility(View.VISIBLE);
				topicCountText.setText(activity.getString(R.string.topics));
				likeCountText.setText(activity.getString(R.string.likes));
				favoriteCountText.setText(activity.getString(R.string.friend_row_title));
			}
			String string = activity.getString(R.string.promotion_title_format);
			description.setText(Toaster.format(string, new Object[] { activity.getString(R.string.others) }));
			this.fetchUserInfo(false);
		}
		// Gender is drawn from the model already held, before the fetch replaces it.
		if (getUserModel() != null && getUserModel().gender == 1) {
			genderIcon.setBackgroundResource(R.drawable.ic_gender_male);
		} else if (getUserModel() != null && getUserModel().gender == 2) {
			genderIcon.setBackgroundResource(R.drawable.ic_gender_female);
		}

	}

	/**
	 * Own and other profiles use separate layouts, which is why some ids exist in only one of
	 * them.
	 */
	@Override
	protected int getLayoutId() {
		return isMyProfile ? R.layout.profile_mine : R.layout.profile_other;
	}

	/**
	 * The own profile header gets a settings item opening SettingsPage; another user's header
	 * shows a confirm button instead.
	 */
	@Override
	protected View createHeaderView(final Context context) {
		Options options = new Options();
		if (isMyProfile) {
			options.addItem(R.drawable.ic_settings, new ClickListener() {
				@Override
				public void onClicked(View view) {
					StatsTracker.logPrimaryEvent(getContext(),
							"elmetia_community_profile_click_setting", null);
					SettingsPage page = new SettingsPage(context, null);
					openPage(context, page);
				}
			});
			options.message = context.getString(R.string.me);
		} else {
			options.showConfirmButton = true;
			options.message = context.getString(R.string.user_profile);
		}
		return DialogBuilder.buildView(getContext(), this, options);
	}

	/**
	 * Runs again from handleMessage after a login change, which rebinds views and refetches the
	 * profile.
	 */
	@Override
	protected void onViewReady(Context context, View view) {
		super.onViewReady(context, view);
		if (view != null) {
			showLoading();
			setupView();
		}
	}

	/**
	 * Dispatches taps on the ids listed by getClickableIds.
	 */
	@Override
	public void onContentClick(View v) {
		int id = v.getId();
		if (id == R.id.profile_topics) {
			HashMap<String, String> extInfo = new HashMap<String, String>();
			extInfo.put("from", isMyProfile ? "myself" : "others");
			StatsTracker.logPrimaryEvent(getContext(), "elmetia_community_profile_click_topic", extInfo);
			Intent intent = new Intent();
			intent.putExtra("is_myprofile", isMyProfile);
			HashMap<String, User> data = new HashMap<String, User>();
			data.put("model", this.getUserModel());
			ProfileTopicsPage topicPage = new ProfileTopicsPage(AppContext.getContext(), intent, data);
			openPage(AppContext.getContext(), topicPage);
		} else if (id == R.id.profile_friends) {
			Intent intent = new Intent();
			intent.putExtra("is_myprofile", isMyProfile);
			HashMap<String, User> data = new HashMap<String, User>();
			data.put("model", this.getUserModel());
			ProfilePage profilePage = new ProfilePage(AppContext.getContext(), intent, data);
			openPage(AppContext.getContext(), profilePage);
			// Opening one's own friends entry clears the shared refresh flag.
			if (isMyProfile)
				sNeedRefresh = false;
		} else if (id == R.id.profile_likes) {
			// open likes page
			HashMap<String, String> extInfo = new HashMap<String, String>();
			extInfo.put("from", isMyProfile ? "myself" : "others");
			StatsTracker.logPrimaryEvent(getContext(), "elmetia_community_profile_click_like", extInfo);
			Intent intent = new Intent();
			HashMap<String, User> data = new HashMap<String, User>();
			intent.putExtra("is_myprofile", isMyProfile);
			data.put("model", getUserModel());
			LikesListPage profilePage = new LikesListPage(AppContext.getContext(), intent, data);
			openPage(AppContext.getContext(), profilePage);

		} else if (id == R.id.profile_favorites) {
			// The favorites page is given only the user id, not the user model.
			UnfavoritedTopicListPage profilePage = new UnfavoritedTopicListPage(AppContext.getContext(), null, this.getUserModel().userId);
			openPage(AppContext.getContext(), profilePage);
		} else if (id == R.id.profile_friend_action) {
			// States 2 and 3 make the button do nothing.
			if (relationState == 0) {
				onAddFriendClick();
			} else if (relationState == 1) {
				onDeleteFriendClick();
			} else if (relationState == 2) {
			}
		} else if (id == R.id.profile_friend_row) {
			TopicListPage profilePage = new TopicListPage(AppContext.getContext(), null, null);
			openPage(AppContext.getContext(), profilePage);
		}
	}

	@Override
	public void onNotification(AppEvent event) {
		// The superclass sees every event first.
		super.onNotification(event);
		if ("kt.loginstatus.changed".equals(event.name)) {
			if (isMyProfile) {
				// The own profile defers the rebuild to handleMessage through message 1.
				this.getHandler().sendEmptyMessage(1);
			} else {
				if (KTLoginManager.isLoggedIn()) {
					// Reads the field, which fetchUserInfo may already have replaced with the
					// fetched profile.
					if (userModel.isCurrentUser()) {
						updateActionButton(3);
					} else {
						loadFriendStatus();
					}
				} else {
					updateActionButton(0);
				}
			}
		} else if ("kt.email.bind".equals(event.name)
				|| "kt.phone.bind".equals(event.name)) {
			// Binding email or phone replaces the header, so header content can depend on those
			// fields.
			this.replaceHeader();
		} else if (event.matches("kt.newmsgstatus.changed")) {
			updateBadges();
		} else if (event.matches("kt.nickname.changed")) {
			if (isMyProfile) {
				User userModel = KTLoginManager.getLoginUser();
				nickname.setText(userModel.nickname);
			}
		} else if (event.matches("kt.gender.changed")) {
			if (isMyProfile) {
				updateGenderIcon();
			}
		} else if (event.matches("kt.avatar.changed")) {
			if (isMyProfile) {
				updateAvatar();
			}
		} else if (event.matches("kt.deletedtopic") || event.matches("kt.deletedreply")) {
			this.fetchUserInfo(false);
		} else if (event.matches("kt.favoritedtopic")) {
			// Favorites are counted locally without a refetch; a count of 3 becomes 4 and
			// updateCounts(true) redraws the label without reloading promotions.
			userModel.favoriteCount += 1;
			this.updateCounts(true);
		} else if (event.matches("kt.unfavoritedtopic")) {
			userModel.favoriteCount -= 1;
			this.updateCounts(true);
		}
	}

	/**
	 * Does nothing without a user; every success or failure ends the loading state and shows
	 * content.
	 */
	protected void fetchUserInfo(final boolean promotion) {
		if (getUserModel() != null) {
			int tag = AccountApi.getUserProfile(this.getUserModel().userId, new KTNetRequestListener() {
				@Override
				public void onNetRequestComplete(final KTNetRequest request, final boolean success, final Object result, final Object error) {
					// Results arriving after the page is destroyed are ignored entirely.
					if (!isDestroyed()) {
						hideLoading();

						if (success) {
							User u = (User) result;
							if (u != null) {
								// The current userToken is carried over to the fetched user before
								// it replaces the model.
								u.userToken = getUserModel().userToken;
								userModel = u;
								if (isMyProfile) {
									// The refreshed own profile becomes the login user and is saved.
									KTLoginManager.setLoginUser(u);
								}
								// Must follow the replacement because updateCounts reads the new
								// model.
								updateCounts(promotion);
								updateGenderIcon();
								// The username row is shown only for the own profile and only when
								// a username is set.
								if (isMyProfile && !TextUtils.isEmpty(getUserModel().username)) {
									websiteLayout.setVisibility(View.VISIBLE);
									websiteText.setText(getUserModel().username);
								}
							}
							// Content is shown even when the result is null, leaving the
							// placeholder labels.
							showContent();
						} else {
							PageUtils.showError(error);
							// On failure the error is shown and the page content revealed anyway.
							showPageContent();
						}
					}
				}
			});
			this.addRequestTag(tag);
		}
	}

	/**
	 * The same ids that onContentClick handles.
	 */
	@Override
	public int[] getClickableIds() {
		return new int[] { R.id.profile_topics, R.id.profile_likes, R.id.profile_favorites, R.id.profile_friends, R.id.profile_friend_action, R.id.profile_friend_row };
	}

	/**
	 * Releases the listener, the other-user model and most view fields before the superclass
	 * teardown; genderIcon, actionButton and the website views stay set.
	 */
	@Override
	public void onDestroyView(Context ctx) {
		promoItemClickListener = null;
		if (promoList != null) {
			promoList = null;
		}
		if (userModel != null) {
			userModel = null;
		}
		if (avatar != null) {
			avatar = null;
		}
		if (nickname != null) {
			nickname = null;
		}
		if (description != null) {
			description = null;
		}
		topicRow = null;
		likeRow = null;
		friendRow = null;
		topicCountText = null;
		likeCountText = null;
		favoriteCountText = null;
		super.onDestroyView(ctx);
	}

	/**
	 * Only the own profile page is transparent.
	 */
	@Override
	protected boolean isTransparent() {
		return isMyProfile;
	}

	/**
	 * This page has no ListView controller.
	 */
	@Override
	protected ListView getController() {
		return null;
	}

	/**
	 * Matches the clickable ids except for the friend action button.
	 */
	@Override
	protected List getNoTouchIds() {
		List idlist = new ArrayList();
		idlist.add(Integer.valueOf(R.id.profile_topics));
		idlist.add(Integer.valueOf(R.id.profile_likes));
		idlist.add(Integer.valueOf(R.id.profile_favorites));
		idlist.add(Integer.valueOf(R.id.profile_friends));
		idlist.add(Integer.valueOf(R.id.profile_friend_row));
		return idlist;
	}

	@Override
	public void onEnter(Context context) {
		super.onEnter(context);
	}

	/**
	 * Message 1 comes from a login change on the own profile: logging in replaces the header,
	 * logging out hides every badge, then onViewReady rebuilds the view.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				if (this.isMyProfile) {
					if (KTLoginManager.isLoggedIn()) {
						replaceHeader();
					} else {
						if (topicRow != null && topicRow.findViewById(R.id.badge) != null) {
							topicRow.findViewById(R.id.badge).setVisibility(View.GONE);
						}
						if (likeRow != null && likeRow.findViewById(R.id.badge) != null) {
							likeRow.findViewById(R.id.badge).setVisibility(View.GONE);
						}
						if (friendRow != null && friendRow.findViewById(R.id.badge) != null) {
							friendRow.findViewById(R.id.badge).setVisibility(View.GONE);
						}
					}
					onViewReady(AppContext.getContext(), getRootView());
				}
				break;
		}
		// Every message, handled or not, is also passed to the superclass.
		return super.handleMessage(msg);
	}

	/**
	 * Fetches promotions only when model flag 2 is enabled; the offset is captured before the
	 * request so showPromotions can choose between a new adapter and refilling the existing one.
	 */
	@Override
	protected void flushPendingNotifications() {
		if (ModelFlags.isEnabled(2)) {
			final int offset = this.getItemCount();
			int tag = FriendRequests.fetchPromotions(getUserModel().userId, new KTNetRequestListener() {
				@Override
				public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
					if (!isDestroyed()) {
						if (success) {
							FriendListResponse response = (FriendListResponse) result;
							if (response != null) {
								ArrayList apps = response.getItems();
								// Only successful, non-null responses reach the list; a failed
								// request shows nothing.
								ProfilePage2.this.showPromotions(apps, offset);
							} else {
								PageUtils.showError(error);
							}
						}
					}
				}
			});
			this.addRequestTag(tag);
		}
	}
}
