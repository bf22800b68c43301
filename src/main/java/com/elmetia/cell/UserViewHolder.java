/*
 * Holds a user row's avatar, title, nickname and follow button views.
 */
package com.elmetia.cell;

import android.widget.ImageView;
import android.widget.TextView;

class UserViewHolder {
    ImageView avatar;
    TextView title;
    TextView nickname;
    TextView followButton;
}
