/*
 * Builds a profile card for a Topic, creating its own view instead of using a layout id, which is
 * why getLayoutId returns 0 and createViewHolder returns null. getView wraps the inflated card in
 * a LinearLayout, sizes it from the panel bounds and orientation, and stores the holder as the
 * view's tag so a view passed back in is reused. Every getView call then runs bindView and
 * bindListeners. One loader reads the list cache with an avatar placeholder; the other reads the
 * avatar cache for the background.
 */
package com.elmetia.cell;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.Topic;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.IntegerRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.KTEmojiText;

public class ProfileCell extends ChatItem
{
	Topic			item;

	private ImageLoader	avatarLoader, backgroundLoader;
	private ViewGroup parent;
	private int cellWidth;
	
	public ProfileCell(Topic topic, EventListener listener, ViewGroup parent)
	{
		setEventListener(listener);
		this.item = topic;
		this.parent = parent;
		
		// Integer third of the parent width minus 16, read at construction: a 316 pixel parent
		// gives 100, and a parent of width 0 gives -5, since Java division truncates toward zero.
		cellWidth = (parent.getWidth() - 16)/3;
		ImageCacheManager.getInstance();
		avatarLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		avatarLoader.setPlaceholderResId(DrawableRes.defaultAvatar);

		ImageCacheManager.getInstance();
		backgroundLoader = new ImageLoader(this, ImageCacheManager.getAvatarCache());
	}

	@Override
	protected int getLayoutId()
	{
		return 0;
	}

	@Override
	public View getView(View view, boolean fling)
	{
		View root;
		final ProfileViewHolder holder;
		// A view passed in must have come from this method, since its tag is cast to
		// ProfileViewHolder.
		if (view == null)
		{
			final Context context = AppContext.getContext();
			ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
			root = new LinearLayout(AppContext.getContext());
			
			View childLayoutView = LayoutInflater.from(context).inflate(LayoutRes.profileItem, null, false);
			((ViewGroup) root).addView(childLayoutView);
			
			holder = new ProfileViewHolder();

			holder.background = (ImageView) root.findViewById(IdRes.profileBackground);
			// Sizes the profile container from the panel height and the orientation
			
			holder.root = root.findViewById(IdRes.profileContainer);
			ViewGroup.LayoutParams params = holder.root.getLayoutParams();
			Resources resource = context.getResources();
			
			// Example: a 700 pixel panel with a 100 pixel margin and aspect integers 4 wide and 3
			// high gives height 600 and landscape width 600*4/3 = 800; portrait first subtracts
			// its margin, say 50, giving 550 and width 550*3/4 = 412. Multiplying before dividing
			// keeps truncation to one step.
			params.height = PanelBounds.mainRect.height() - resource.getDimensionPixelSize(DimenRes.profilePanelMargin);
			int orientation = context.getResources().getConfiguration().orientation;
			if(orientation==Configuration.ORIENTATION_PORTRAIT){
				params.height -= resource.getDimensionPixelSize(DimenRes.profilePortraitMargin);
				params.width = params.height *resource.getInteger(IntegerRes.profileAspectHeight)/resource.getInteger(IntegerRes.profileAspectWidth);
			} else {
				params.width =params.height *resource.getInteger(IntegerRes.profileAspectWidth)/resource.getInteger(IntegerRes.profileAspectHeight);
			}
			holder.root.setLayoutParams(params);
			
			holder.avatar = (ImageView) root.findViewById(IdRes.itemAvatar);
			
			holder.content = (KTEmojiText) root.findViewById(IdRes.profileContent);
			
			root.setTag(holder);
		} else
		{
			root = view;
			holder = (ProfileViewHolder) view.getTag();
		}
		
		view = root;
		bindView(holder, fling);
		bindListeners(holder);

		return view;
	}
	
	@Override
	protected Object createViewHolder(View view) {
		return null;
	}

	@Override
	protected void bindView(Object tag, boolean fling)
	{
		final ProfileViewHolder holder = (ProfileViewHolder) tag;

		// A null topic leaves the card showing whatever was last bound.
		if (item == null) return;
		
		// With no background URL nothing is loaded, so a reused card keeps its previous
		// background, while the avatar falls back to the default image.
		if (item.url!=null&&!"".equals(item.url))
		{
			String imageUrl = Toaster.resizeUrl(item.url, ImageSizes.LARGE_IMAGE_SIZE, ImageSizes.LARGE_IMAGE_SIZE);
			backgroundLoader.displayCached(imageUrl, holder.background, !fling);
		}

		// creator must not be null; an empty head URL shows the default avatar directly without
		// going through the loader.
		if (TextUtils.isEmpty(item.creator.headUrl)) holder.avatar.setImageResource(DrawableRes.defaultAvatar);
		else
		{
			String icon = Toaster.resizeUrl(item.creator.headUrl, ImageSizes.IMAGE_SIZE, ImageSizes.IMAGE_SIZE);
			avatarLoader.displayCached(icon, holder.avatar, fling ? false : true);
		}
		
		holder.content.setEmojiText(item.content);

	}

	@Override
	public Identifiable getItem()
	{
		return item;
	}

	@Override
	protected void bindListeners(Object tag)
	{
		final ProfileViewHolder holder = (ProfileViewHolder) tag;

		holder.avatar.setOnClickListener(new ClickListener()
		{
			@Override
			public void onClicked(View view)
			{
				// Horizontal scrolling is switched off through a static setter before event 1001
				// is dispatched with the creator, read when the tap happens.
				HorizontalListView.setScrollEnabled(false);
				dispatchEvent(1001, item.creator);
			}
		});
	}

	@Override
	public void release()
	{
		item = null;

		// Each loader is released and nulled under a null check, so a second release call does not
		// release a loader again.
		if (avatarLoader != null)
		{
			avatarLoader.release();
			avatarLoader = null;
		}
		
		if (backgroundLoader != null)
		{
			backgroundLoader.release();
			backgroundLoader = null;
		}
		parent = null;

		super.release();
	}

}
