/*
 * Holds the row views that MessageCell looks up once in createHolder and rebinds; root is the
 * whole row view.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
    ImageView image;
    TextView title;
    TextView content;
    TextView time;
    TextView rewardButton;
    TextView topicButton;
    TextView linkButton;
    TextView inviteButton;
    TextView moreButton;
    View root;
}
