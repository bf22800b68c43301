/*
 * Posts a topic or a reply as a Task. onExecute compresses up to UploadConfig.maxImageCount photos
 * to JPEG bytes on BitmapUtil's thread pool, or goes straight to submitRequest when there are
 * none. submitRequest picks the TopicApi call by mode and reports the network outcome through
 * setState, using 2 for success and 3 for failure. onSuccess and onFailure give user feedback and
 * then clear content, images and callback.
 */
package com.elmetia.topic;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.Task;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.core.AppContext;
import com.elmetia.core.UploadConfig;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.PhotoInfo;
import com.elmetia.open.KTError;
import com.elmetia.model.FriendListResponse;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.topic.api.TopicApi;

import java.util.ArrayList;

public class PostTask extends Task {
    /**
     * Sent only when creating a topic.
     */
    public int category;
    public String content;
    /**
     * Elements are cast to PhotoInfo; only the first maxImageCount are compressed.
     */
    public ArrayList images;
    /**
     * Sent as the topic id when mode is 1; unused for topics.
     */
    public long time;
    /**
     * 0 创建话题
     * 1 创建回复
     */
    public int mode = 0;

    private void resetFields() {
        callback = null;
        images = null;
        content = null;
    }

    @Override
    protected void onExecute() {
        super.onExecute();
        // With images, the work moves off the calling thread. Otherwise submitRequest runs
        // directly with null data.
        if (images != null && !images.isEmpty()) {
            BitmapUtil.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    ArrayList data = new ArrayList();
                    // With 5 photos and maxImageCount 3, only indices 0 to 2 are read.
                    int size = Math.min(images.size(), UploadConfig.maxImageCount);
                    for (int i = 0; i < size; i++) {
                        PhotoInfo photo = (PhotoInfo) images.get(i);
                        Bitmap bitmap = BitmapUtil.optimizeBitmap(photo.path, 1024, 1024);
                        // A photo that fails to decode or encode is dropped without an error, so
                        // fewer files than photos may be sent.
                        if (bitmap != null) {
                            byte[] bytes = BitmapUtil.bitmapToJpeg(bitmap, UploadConfig.jpegQuality);
                            if (bytes != null) {
                                data.add(bytes);
                            }
                        }
                    }
                    // An empty result becomes null. When every photo fails, the post counts as
                    // having no images and the empty-content check applies.
                    submitRequest(data.isEmpty() ? null : data);
                }
            });
        } else {
            submitRequest((ArrayList) null);
        }
    }

    @Override
    protected void onSuccess(Object data) {
        super.onSuccess(data);
        switch (mode) {
            case 0:
                Toaster.show(StringRes.createTopicSuccess);
                // The login user's topicCount is incremented in both modes.
                KTLoginManager.getLoginUser().topicCount++;
                NotificationCenter.postNotification("kt.createdtopic");
                break;
            case 1:
                KTLoginManager.getLoginUser().topicCount++;
                // The result is forwarded as the event data. The cast relies on createReply
                // setting a FriendListResponse as its success type.
                FriendListResponse result = (FriendListResponse) data;
                AppEvent event = new AppEvent("kt.createdreply");
                event.data = result;
                NotificationCenter.postNotification(event);
                Toaster.show(StringRes.createReplySuccess);
                break;
            default:
                break;
        }
        resetFields();
    }

    /**
     * @param data 压缩后的图片数据，没有图片时为null
     */
    protected void submitRequest(ArrayList data) {
        if (data == null && TextUtils.isEmpty(content)) {
            // With no images and null or empty content, the post fails locally with code -1 and no
            // request is made.
            setState(3, new KTError(-1, AppContext.getContext().getString(StringRes.postContentEmpty)));
        } else {
            // A mode other than 0 or 1 sends nothing and sets no state.
            switch (mode) {
                case 0:
                    TopicApi.createTopic(content, category, data, new KTNetRequestListener() {

                        @Override
                        public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object kterror) {
                            if (success) {
                                setState(2, result);
                            } else {
                                setState(3, kterror);
                            }
                        }
                    });
                    break;
                case 1:
                    TopicApi.createReply(content, data, time, new KTNetRequestListener() {

                        @Override
                        public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object kterror) {
                            if (success) {
                                setState(2, result);
                            } else {
                                setState(3, kterror);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onFailure(Object data) {
        super.onFailure(data);
        PageUtils.showError(data);
        // Fields are cleared after reporting, so the task drops its images and callback after
        // failure just as after success.
        resetFields();
    }

}
