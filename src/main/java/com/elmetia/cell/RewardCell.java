/*
 * Shows one KTRewardItem as a row with icon, name and amount. Its loader reads the shared list
 * cache and passes each loaded bitmap through BitmapUtil.getRoundedCornerBitmap with 7; no
 * placeholder is set, and an empty icon URL shows the default reward icon directly. The cell
 * reports no item and ignores all events.
 */
package com.elmetia.cell;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.Identifiable;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.open.KTRewardItem;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

public class RewardCell extends ChatItem
{
    public KTRewardItem reward;
    

    public RewardCell(KTRewardItem item)
    {
        this.reward = item;

        
        ImageCacheManager.getInstance();
        imageLoader = new ImageLoader(this, ImageCacheManager.getListCache())
        {

            @Override
            protected void showBitmap(View v, Bitmap bitmap)
            {
                super.showBitmap(v, BitmapUtil.getRoundedCornerBitmap(bitmap, 7));
            }
        };
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.rewardItem;
    }
    
    @Override
    protected Object createViewHolder(View view) {
        return createHolder(view);
    }    

    @Override
    protected void bindView(Object tag, boolean fling)
    {
        // reward and holder must be non-null here; release sets reward to null.
        RewardViewHolder holder = (RewardViewHolder) tag;

        if(reward.getIcon()==null||"".equals(reward.getIcon())) holder.icon.setImageResource(DrawableRes.defaultRewardIcon);
        else{
            String icon = Toaster.resizeUrl(reward.getIcon(), ImageSizes.IMAGE_SIZE, ImageSizes.IMAGE_SIZE);
            imageLoader.displayCached(icon, holder.icon, !fling);
        }  
        
        holder.name.setText(reward.getName());
        // The amount is prefixed with x, so a value of 3 shows as x3.
        holder.value.setText("x"+reward.getValue());
    }

    @Override
    public Identifiable getItem()
    {
        // Returns null rather than the reward, so callers asking for an Identifiable get nothing
        // for this cell.
        return null;
    }
    

    @Override
    protected void bindListeners(Object tag){
    }
    
    protected RewardViewHolder createHolder(View view)
    {
        RewardViewHolder holder = new RewardViewHolder();
        holder.icon = (ImageView) view.findViewById(IdRes.itemImage);
        holder.name = (TextView) view.findViewById(IdRes.itemName);
        holder.value = (TextView) view.findViewById(IdRes.itemValue);
        return holder;
    }
    
    /**
     * Every event is ignored.
     */
    @Override
    public void onEvent(int event, int itemId, Object data) {
    }
    
    @Override
    public void release() {
        reward = null;
        super.release();
    }    
}
