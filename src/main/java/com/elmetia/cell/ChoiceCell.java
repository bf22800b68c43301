/*
 * Shows one option of a topic's vote as a list row. The row is either a selectable choice with a
 * checkbox or a result with vote count, percentage and a bar sized to its share. The constructor
 * copies everything it needs from the Topic by index, and bindView draws the row from those
 * copies. ChoiceRowListener and ChoiceIconListener turn clicks into events. The static
 * selectionLocked flag is shared by all cells: every constructor clears it, and both bindListeners
 * and the row listener consult it.
 */
package com.elmetia.cell;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.Topic;
import com.elmetia.model.VoteOption;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StyleRes;
import com.elmetia.tools.Toaster;

public class ChoiceCell extends ChatItem {

    /**
     * Copied from topic.vote.mode. The row listener treats 1 as single choice and 2 as a toggle,
     * and bindView hides the percent and title text for both.
     */
    int selectMode;

    /**
     * 2 when the topic allows no selection (maxSelect <= 0), otherwise 1 for multi-select votes
     * and 0 for single-select; modes 1 and 2 both draw the result view.
     */
    private int displayMode;
    /** 总票数 */
    private int totalCount;
    /** 当前票数 */
    private int voteCount;
    /** 当前选项 */
    public int position;

    /**
     * Holds the option's icon URL, not its text; bindView loads it as the row icon and
     * ChoiceIconListener dispatches it.
     */
    String description;
    /*具体的描述内容*/
    private String title;

    /**是否所有选项的描述都为空**/
    private boolean noDescriptions;

    /**用于记录选项是否被选中**/
    boolean checked;

    /**
     * true 禁止点击投票
     */
    public static boolean selectionLocked;

    public VoteOption option;

    public ChoiceCell(EventListener listener, Topic topic, int index, boolean check) {
        setEventListener(listener);
        // index must be valid for both vote.options and vote.counters, since both are read with
        // it.
        option = topic.vote.options.get(index);
        imageLoader = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
        selectMode = topic.vote.mode;
        if (topic.styleOptions.maxSelect <= 0) {
            // 只能查看
            displayMode = 2;
        } else {
            if (topic.vote.multiSelect) {
                displayMode = 1;
            } else {
                displayMode = 0;
            }
        }
        totalCount = topic.vote.total;

        voteCount = topic.vote.counters.get(index).count;

        position = index;

        description = topic.vote.options.get(index).iconUrl;

        title = topic.vote.options.get(index).desc;

        noDescriptions = allDescriptionsEmpty(topic);

        checked = check;

        // Resetting the static flag here unlocks every existing cell too, so a lock set earlier
        // must be set again after these cells are built for it to hold.
        selectionLocked = false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.voteChoiceItem;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    public void onEvent(int type, int code, Object object) {
        super.onEvent(type, code, object);
        switch (type) {
            case 1:
                // Event type 1 clears the checked flag, which bindView applies to the checkbox on
                // the next bind.
                checked = false;
                break;
        }
    }

    @Override
    protected void bindView(Object holder, boolean fromCache) {
        ChoiceHolder choiceHolder = (ChoiceHolder) holder;

        // Result view: the checkbox is hidden and the status text shows the count passed through
        // Toaster.formatCount, followed by the percentage in parentheses.
        if (displayMode == 2 || displayMode == 1) {
            // show the vote count with its percentage
            choiceHolder.checkBox.setVisibility(View.GONE);
            choiceHolder.statusText.setTextAppearance(AppContext.getContext(), StyleRes.voteResultText);
            choiceHolder.statusText.setText(Toaster.formatCount(Integer.toString(voteCount), 3)
                    + " ("
                    + percent() + "%)");
            choiceHolder.percentText.setWidth(this.barWidth());
        } else {
            // Choice view; selectMode 1 and 2 hide the same two views, and any other mode leaves
            // them as the recycled view had them.
            if (selectMode == 1) {
                choiceHolder.percentText.setVisibility(View.GONE);
                choiceHolder.titleText.setVisibility(View.GONE);
            } else if (selectMode == 2) {
                choiceHolder.percentText.setVisibility(View.GONE);
                choiceHolder.titleText.setVisibility(View.GONE);
            }
            choiceHolder.statusText.setTextAppearance(AppContext.getContext(), StyleRes.choiceTitleText);
            choiceHolder.statusText.setText(title);
            choiceHolder.checkBox.setChecked(checked);
        }
        // Reset on every bind because convertView may be reused from another row.
        choiceHolder.root.setEnabled(true);
        choiceHolder.root.setClickable(true);
        if (option == null || choiceHolder == null)
            return;
        // When no option has an icon, the icon view is removed (GONE). Otherwise an option without
        // one keeps an INVISIBLE slot, so titles line up across rows.
        if (noDescriptions) {
            choiceHolder.icon.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(description)) {
                imageLoader.displayCached(Toaster.resizeUrl(description, ImageSizes.thumbSize, ImageSizes.thumbSize),
                        choiceHolder.icon,
                        !fromCache);
                choiceHolder.icon.setVisibility(View.VISIBLE);
            } else {
                choiceHolder.icon.setVisibility(View.INVISIBLE);
            }
        }
        choiceHolder.titleText.setText(title);
    }

    /**
     * Integer share of the total, truncated: 3 votes of 8 gives 300 / 8 = 37; zero or negative
     * counts give 0.
     */
    private int percent() {
        if (voteCount <= 0 || totalCount <= 0) {
            return 0;
        }
        return voteCount * 100 / totalCount;
    }

    /**
     * Full bar length is the bottomBarRect width minus three item paddings, and minus the icon
     * size when this row or any other shows an icon; the result is scaled by voteCount /
     * totalCount. Example: width 720, padding 16 and icon 48 give 720 - 32 - 48 - 16 = 624, and 3
     * votes of 8 give (int)(624 * 0.375) = 234.
     */
    private int barWidth() {
        int width;
        Resources resource = AppContext.getContext().getResources();
        if (TextUtils.isEmpty(description)) {
            width = PanelBounds.bottomBarRect.width() - 2 * resource.getDimensionPixelSize(DimenRes.itemPadding)
                    - resource.getDimensionPixelSize(DimenRes.itemPadding);
        } else {
            width = PanelBounds.bottomBarRect.width() - 2 * resource.getDimensionPixelSize(DimenRes.itemPadding)
                    - resource.getDimensionPixelSize(DimenRes.iconSize)
                    - resource.getDimensionPixelSize(DimenRes.itemPadding);
        }

        // An option without an icon still sits beside an INVISIBLE icon slot when other options
        // have icons, so the icon width is subtracted for it as well.
        if (!noDescriptions && TextUtils.isEmpty(description)) {
            width = PanelBounds.bottomBarRect.width() - 2 * resource.getDimensionPixelSize(DimenRes.itemPadding)
                    - resource.getDimensionPixelSize(DimenRes.iconSize)
                    - resource.getDimensionPixelSize(DimenRes.itemPadding);
        }
        return (int) (width * ((double) voteCount / totalCount));
    }

    /**
     * Returns true when the option list is null, empty, or every iconUrl is empty; stops at the
     * first non-empty one.
     */
    public boolean allDescriptionsEmpty(Topic topic) {
        if (topic.vote.options != null)
            for (int i = 0; i < topic.vote.options.size(); i++) {
                if (!TextUtils.isEmpty(topic.vote.options.get(i).iconUrl)) {
                    return false;
                }
            }
        return true;
    }

    @Override
    public Identifiable getItem() {
        return option;
    }

    protected ChoiceHolder createHolder(View convertView) {
        ChoiceHolder holder = new ChoiceHolder();
        holder.icon = (ImageView) convertView.findViewById(IdRes.choiceIcon);
        holder.titleText = (TextView) convertView.findViewById(IdRes.choiceTitle);
        holder.checkBox = (CheckBox) convertView.findViewById(IdRes.choiceCheck);
        holder.percentText = (TextView) convertView.findViewById(IdRes.choicePercent);
        holder.statusText = (TextView) convertView.findViewById(IdRes.choiceStatus);
        holder.root = convertView;
        return holder;
    }

    @Override
    protected void bindListeners(Object holder) {
        final ChoiceHolder choiceHolder = (ChoiceHolder) holder;
        choiceHolder.icon.setOnClickListener(new ChoiceIconListener(this));
        // Consulted only when listeners are bound; the row listener checks the flag again on each
        // click, so a lock set later still blocks votes.
        if (selectionLocked) {
            choiceHolder.root.setOnClickListener(null);
        } else {
            choiceHolder.root.setOnClickListener(new ChoiceRowListener(this, choiceHolder));
        }
    }

    @Override
    public void release() {
        // Clears the option so getItem returns null after release.
        option = null;
        super.release();
    }
}
