/*
 * Lets the user pick images from the device's MediaStore, grouped by folder. It works either as a
 * multi-select picker with a limit of maxImageCount or, when "need_crop" is set, as a single-image
 * picker that hands off to a crop page. onViewReady shows loading and starts a background query.
 * The query posts handler message 0 to fill the grid or message 1 to show a failure toast. Tapping
 * a photo opens the crop page or a preview, and the select button toggles the photo in the static
 * selectedImages list. Confirming delivers the selection to photoListener, either directly as
 * PhotoInfo objects or after decoding bitmaps off-thread via message 3, and then restarts the
 * page. maxImageCount and selectedImages are static, so they are shared by every instance.
 */
package com.elmetia.imagecrop;

import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.core.dialog.Options;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.callback.DataCallback;
import com.elmetia.cell.PhotoCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.PhotoInfo;
import com.elmetia.page.BasePage;
import com.norvero.two.dimension.R;
import com.elmetia.tools.Toaster;
import com.elmetia.validation.ValidationTarget;
import com.elmetia.validation.ViewEnableController;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;
import com.elmetia.widget.popup.PopupConfig;
import com.elmetia.widget.popup.PopupMenu;
import com.elmetia.widget.popup.PopupMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePickerPage extends BasePage implements EventListener {

	/**
	 * Being static, a value set from "imageMaxCount" stays in effect for later instances that do
	 * not pass their own.
	 */
	public static int maxImageCount = 9;

	/**
	 * Entry i is the display name of the folder stored under key i in folderImages.
	 */
	private ArrayList<String> folderNames = new ArrayList<String>();

    private ArrayList<String> folderPaths = new ArrayList<String>();

	/**
	 * The list shown in the grid. Preview positions are taken as indexes into it.
	 */
	private ArrayList currentImages;

	private GridView gridView;
	private ChatAdapter imageAdapter;
	private Context context2;
	private ViewEnableController bottomBar;
	private ValidationTarget completionCheck;
	ArrayList allImages;
	/**
	 * The keys are Integer folder indexes from 0, in the order each folder is first seen. Each
	 * value holds at least one PhotoInfo.
	 */
	private HashMap folderImages;
	boolean imagesLoaded;
	HashMap pathToIdMap;
	boolean showSelectView = true;

	private DataCallback photoListener;
	private boolean needCrop;
	private boolean disableBack;

	private boolean onlyUri;

	/**
	 * Recreated empty by every constructor and set to null in onDestroyView.
	 */
	public static ArrayList selectedImages;

    /**
     * 0 means all images and i + 1 means folder i, matching the popup menu item ids.
     */
    int selectedFolder;

	public ImagePickerPage(Context context, Intent intent,
                           HashMap<String, Object> arguments) {
		super(context, intent, arguments);
		getCopiedOptions().fullScreen = true;
		// The arguments map must be non-null, because it is read here without a check.
		photoListener = (DataCallback) arguments.get("photoRequestListener");

        if (arguments.containsKey("isShowSelectView")) {
            showSelectView = (Boolean) arguments.get("isShowSelectView");
        }

        if (arguments.containsKey("imageMaxCount")) {
            maxImageCount = (Integer) arguments.get("imageMaxCount");
        }

        if (intent != null) {
            needCrop = intent.getBooleanExtra("need_crop", false);
            // Crop mode hides select buttons. It also leaves out the confirm item and the
            // bottomBar, so completionCheck stays null.
            if (needCrop) {
                showSelectView = false;
            }
            disableBack = intent.getBooleanExtra("disable_back", false);
            onlyUri = intent.getBooleanExtra("only_uri", false);
        }

		context2 = context;
		setController(PanelController.getWidget());

		// A fresh list each time, so selections never carry over from a previous picker.
		selectedImages = new ArrayList();
	}

	private void setupAdapter(ArrayList datas) {
		// When datas is null or empty, items stays null and the adapter is built with null items.
		int dataSize = datas == null ? 0 : datas.size();
	    ArrayList items = null;
	    if (dataSize > 0){
	      items = new ArrayList();
	      for (int i = 0; i < dataSize; i++){

	        final PhotoInfo link = (PhotoInfo)datas.get(i);
	        final PhotoCell str = new PhotoCell(this, link, showSelectView);
	        items.add(str);
	      }
	    }


	    gridView.setTag("KTAlbum");
	    imageAdapter = new ChatAdapter(getContext(), gridView, items);


        // Photos already selected in another folder view are marked again in the new adapter.
        // Event 3 marks a cell selected and event 2 clears it, the same codes the select toggle
        // uses.
        int size = selectedImages.size();
        for (int i = 0; i < size; i++) {
            PhotoInfo photo = (PhotoInfo) selectedImages.get(i);
            ChatItem chatItem = imageAdapter.findItem(photo.id);
            if (chatItem != null) {
                chatItem.onEvent(3, 0, null);
            }
        }

	    gridView.setAdapter(imageAdapter);
	}



	private void initGridView(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.album_grid);
		// Three columns in portrait and four in landscape, using the application context's current
		// orientation.
		int cols = 3;
		int curOrientation = AppContext.getContext().getResources().getConfiguration().orientation;
		if(curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			cols = 4;
		}
		gridView.setNumColumns(cols);
	}

	// Groups the loaded images by the directory that contains them.
	private void buildFolders(ArrayList paths) {
		// keys holds folder paths in first-seen order, and a key's index is that folder's id in
		// folderImages and folderNames.
		ArrayList keys = new ArrayList();
		folderImages = new HashMap();

		for (int i = 0; i < paths.size(); i++) {
			String path = (String) (paths.get(i));
			int slashPos = path.lastIndexOf("/");

			// For "/storage/DCIM/Camera/a.jpg": p is "/storage/DCIM/Camera", folderName is
			// "Camera", slashPos0 is 0, and folderPath equals p.
			String p = path.substring(0, slashPos);

			int slashPos1 = p.lastIndexOf("/");
			int slashPos0 = p.indexOf("/");

			String folderName = p.substring(slashPos1 + 1);
			String folderPath = path.substring(slashPos0, slashPos);

			// folderPath equals p only when p starts with "/". For "sd/x/a.jpg", folderPath is
			// "/x", so the image is not grouped.
			if(!p.equals(folderPath)){
				continue;
			}

			if (!keys.contains(folderPath)) {
				folderNames.add(folderName);
				keys.add(folderPath);
			}

			int pos = keys.indexOf(folderPath);
			if (folderImages.containsKey(pos)) {
				ArrayList a = (ArrayList) folderImages.get(pos);
				// Index i lines up in paths and allImages because both were built from the same
				// reversed lists in the same order.
				a.add(allImages.get(i));
			} else {
				ArrayList a = new ArrayList();
				a.add(allImages.get(i));
				folderImages.put(pos, a);
			}
		}
	}

	private void createContentView(final Context context) {
        // The MediaStore query runs on BitmapUtil's thread pool, and the results reach the UI
        // thread only through handler messages 0 and 1.
        BitmapUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver cr = context.getContentResolver();
                    String[] projection = { "_id", "_data" };
                    Cursor cursor = cr.query(imageUri, projection, null, null, null);
                    ArrayList<String> ids = new ArrayList<String>();
                    ArrayList<String> paths = new ArrayList<String>();
                    ArrayList<Uri> uris = new ArrayList<Uri>();

                    if (cursor != null) {

            			// Each photo's content Uri is this base with its _id appended.
            			Uri originUri = Uri.parse("content://media/external/images/media");
                        int idCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                        int dataCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        pathToIdMap  = new HashMap();
                        while (cursor.moveToNext()) {
                            String id = cursor.getString(idCol);
                            String path = cursor.getString(dataCol);
                            // ids, paths and uris are inserted at the front, so they hold the
                            // cursor rows in reverse order.
                            ids.add(0, id);
                            paths.add(0, path);
                            pathToIdMap.put(path, id);
                            Uri uri = Uri.withAppendedPath(originUri, id);
                            uris.add(0, uri);
                        }
                        cursor.close();
                        cursor = null;
                    }

                    // No rows, or a null cursor, counts as a load failure (message 1).
                    if (ids.size() == 0 || paths.size() == 0) {
                        getHandler().sendEmptyMessage(1);
                        return;
                    }

                    allImages = new ArrayList();

                    for (int i = 0; i < ids.size(); i++) {
                        PhotoInfo photo = new PhotoInfo();
                        photo.id = ids.get(i);
                        photo.url = photo.path = paths.get(i);
                        photo.uri = uris.get(i);
                        allImages.add(photo);
                    }

                    // Folders are built and imagesLoaded is set before message 0 is sent, so the
                    // folder menu never reads half-built data.
                    buildFolders(paths);
                    imagesLoaded = true;
                    getHandler().sendEmptyMessage(0);
                } else {
                    getHandler().sendEmptyMessage(1);
                }
            }
        });

	}

	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();


		options.showConfirmButton = !disableBack;
		options.message = context.getResources().getString(
				R.string.all_images);

		options.cancelListener = new ClickListener() {
			@Override
			public void onClick(View v) {
				// The folder menu opens only after loading finishes, because applyOptions reads
				// allImages and folderImages.
				if (imagesLoaded) {
					applyOptions();

				}
			}
		};

		// The confirm item exists only in multi-select mode. onViewReady later looks up its view
		// by the same id 1000000.
		if (!needCrop) {
			// 1000000 is the view id of the confirm item
			options.addItemWithState(R.drawable.confirm, new ClickListener() {
				@Override
				public void onClick(View v) {
				    confirmSelection();
				}
			}, 1000000, false);
		}

		return DialogBuilder.buildView(context, this, options);
	}

	void selectFolder(final int pos, String title) {

		if (isDestroyed()) {
			return;
		}

		// Position 0 shows every image. Any other position shows folder pos - 1, and an empty
		// folder list leaves the grid unchanged.
		if (pos == 0) {
			currentImages = allImages;
			setupAdapter(allImages);
		} else {
			ArrayList a = (ArrayList) folderImages.get(pos - 1);

			if (a.size() > 0) {
				currentImages = a;
				setupAdapter(a);
			}
		}
	}

	@Override
	protected void onViewReady(Context context, View rootView) {
		super.onViewReady(context, rootView);
		// gridview initlist
		initGridView(rootView);
		showLoading();
		createContentView(context);

        if (!needCrop) {
            // Wraps the header's confirm item. completionCheck enables it when at least one image
            // is selected, or always when select buttons are hidden.
            bottomBar = new ViewEnableController(rootView.findViewById(1000000));
            completionCheck = new ValidationTarget() {
                @Override
                public boolean isValid() {
                    return !showSelectView || selectedImages.size() > 0;
                }
            };
            bottomBar.addTarget(completionCheck);
            bottomBar.refresh();
        }
	}

	@Override
	public void onNotification(AppEvent event) {
		super.onNotification(event);
		if (event.matches("kt_image_cropped")) {
			// A crop result is wrapped in a single PhotoInfo holding only the bitmap, delivered,
			// and then the page restarts.
			Bitmap bitmap = (Bitmap) event.data;
			if (photoListener != null) {
				ArrayList arrayList = new ArrayList();
				PhotoInfo photo = new PhotoInfo();
				photo.bitmap = bitmap;
				arrayList.add(photo);
				photoListener.onData(arrayList);
			}
			restartPage(getContext());
		} else if (event.matches("kt_more_image_selected_ok")) {
			// The preview's confirmed list replaces the selection and is delivered at once.
			ArrayList<PhotoInfo> result = (ArrayList<PhotoInfo>) event.data;
			selectedImages.clear();
			selectedImages.addAll(result);
			confirmSelection();
		} else if (event.matches("kt_more_image_selected_back")) {
			// Returning from the preview, the old selection's cells are unmarked and the preview's
			// list is marked. The list is then swapped in and the confirm state is re-checked.
			// Only the non-crop path subscribes to this event, so completionCheck is set here.
			ArrayList<PhotoInfo> result = (ArrayList<PhotoInfo>) event.data;

			for (PhotoInfo photo : (ArrayList<PhotoInfo>) selectedImages) {
                ChatItem chatItem = imageAdapter.findItem(photo.id);
                if (chatItem != null) {
                    chatItem.onEvent(2, 0, null);
                }
			}

			selectedImages.clear();
            for (PhotoInfo photo : result) {
                ChatItem chatItem = imageAdapter.findItem(photo.id);
                if (chatItem != null) {
                    chatItem.onEvent(3, 0, null);
                }
            }

			selectedImages.addAll(result);
			imageAdapter.refresh();
			completionCheck.notifyListeners();
		}
	}

    @Override
    public void onItemAction(ChatItem item, int selectState, Object userData) {
        PhotoInfo photo = (PhotoInfo) userData;

        switch (selectState) {
            case 0: // click on photo
                // The crop-result observer is registered just before the crop page opens, and the
                // crop page receives only the file path.
                if (needCrop) {
                    NotificationCenter.addObserver(this, "kt_image_cropped");
                    Intent intent = new Intent();
                    intent.putExtra("image_path",
                            photo.path);
                    ImageCropPage page = new ImageCropPage(getContext(),
                            intent, null);
                    openPage(context2, page);
                } else {
                    NotificationCenter.addObserver(this, "kt_more_image_selected_ok");
                    NotificationCenter.addObserver(this, "kt_more_image_selected_back");
                    Intent intent = new Intent();
                    HashMap<String, Object> ha = new HashMap();

                    intent.putExtra("image_isPreview", false);
                    // The preview opens at the tapped photo's index in the current folder list and
                    // gets the whole list along with the live selection.
                    intent.putExtra("image_postion", currentImages.indexOf(photo));
                    intent.putExtra("image_select_max_count", maxImageCount);

                    ha.put("image_urls", currentImages); // 所有照片列表
                    ha.put("selected_image_urls", selectedImages); // 已选择
                    // 照片集合
                    PageUtils.openImagePreview(intent, ha, this);
                }
                break;
            case 1: // click on select button
                // At the limit, only new picks are refused. With a limit of 9 and 9 selected,
                // tapping an unselected photo shows the toast, while tapping a selected one still
                // removes it.
                if (selectedImages.size() == maxImageCount
                        && !selectedImages.contains(userData)) {
                    String toastMessage = AppContext.getContext().getString(R.string.image_max_count);
                    toastMessage = Toaster.format(toastMessage, new Object[]{maxImageCount});
                    Toaster.show(toastMessage);
                    return;
                }

                if (selectedImages.contains(photo)) {
                    selectedImages.remove(photo);
                    ChatItem chatItem = imageAdapter.findItem(photo.id);
                    if (chatItem != null) {
                        chatItem.onEvent(2, 0, null);
                    }
                } else {
                    selectedImages.add(photo);
                    ChatItem chatItem = imageAdapter.findItem(photo.id);
                    if (chatItem != null) {
                        chatItem.onEvent(3, 0, null);
                    }
                }

                // Cells are redrawn and the confirm item is re-evaluated after each toggle.
                imageAdapter.refresh();
                completionCheck.notifyListeners();
                break;

            default:
                break;
        }
    }

	@Override
	protected int getLayoutId() {
		return R.layout.album;
	}

	@Override
	public void onDestroyView(Context context) {

		super.onDestroyView(context);
		if (selectedImages != null) {
			// The static list is cleared and nulled, and the next constructor creates a new one.
			selectedImages.clear();
			selectedImages = null;

		}

		if (allImages != null) {
			allImages.clear();
			allImages = null;

		}


	}

	@Override
	public void onAttach(Context context) {
		 // When "disable_back" is set, the base onAttach is skipped.
		 if(!disableBack){
			 super.onAttach(context);
		 }
	}

	@Override
	public void onPause(Context context) {

		super.onPause(context);

	}

	protected void confirmSelection() {
		int size = selectedImages.size();

		// With "only_uri", the selected PhotoInfo objects are handed over as they are, without
		// decoding, and the page restarts at once.
		if (onlyUri) {
			ArrayList infos = new ArrayList(size);
			infos.addAll(selectedImages);
			photoListener.onData(infos);
			restartPage(getContext());
		} else {
			// A snapshot of the selection, so changes to the static list cannot affect the worker
			// loop. The PhotoInfo objects themselves are shared, so their bitmap fields are set on
			// the same instances.
			final ArrayList images = new ArrayList(selectedImages);
			BitmapUtil.getThreadPool().execute(new Runnable(){

				@Override
				public void run() {
					int index = 0;
					int size = images.size();

					while (index < size) {
						PhotoInfo img = (PhotoInfo)images.get(index);
						// Each image is decoded and limited to ImageSizes.maxImageSize in both
						// dimensions before delivery through message 3.
						img.bitmap = BitmapUtil.optimizeBitmap(img.path, ImageSizes.maxImageSize, ImageSizes.maxImageSize);
						index++;
					}

	                getHandler().obtainMessage(3, images).sendToTarget();
				}

			});
		}
	}

	@Override
	public void onEnter(Context context) {
		super.onEnter(context);
	}

	@Override
	protected View createRootView(Context context) {
		return super.createRootView(context);
	}


	protected void applyOptions() {

		Context context = getContext();
		PopupMenu menu = new PopupMenu(context);
		// Item 0 is "all images" with its count, for example "All images (120)", and uses the
		// first image as its icon.
		PopupMenuItem allImagesItem = new PopupMenuItem(context);
		allImagesItem.setItemId(0);
		allImagesItem.setTitle(context.getResources().getString(R.string.all_images) + " ("+ allImages.size() +")");
		if(allImages.size() >0){
			allImagesItem.setIconPath(((PhotoInfo)allImages.get(0)).path);
		}
		menu.addItem(allImagesItem);

		int size = folderImages.size();
		for (int i = 0; i < size; i++) {
			PopupMenuItem group = new PopupMenuItem(context);
			group.setItemId(i + 1);
			group.setTitle(folderNames.get(i) + " ("+ ((ArrayList)folderImages.get(i)).size() +")");
			// Every folder list holds at least one photo because buildFolders creates a list only
			// when adding to it, so get(0) always has an element.
			group.setIconPath(((PhotoInfo)((ArrayList)folderImages.get(i)).get(0)).path);
			menu.addItem(group);
		}
		final PopupMenuParams params = new PopupMenuParams();
		PopupConfig style = new PopupConfig();
		style.iconSize = getContext().getResources().getDimensionPixelSize(
				R.dimen.menu_icon_size);
		style.iconBinder = new PopupConfig.IconBinder() {
			@Override
    		public void bind(ImageView imageView, MenuItem menuItem) {
    			PopupMenuItem item =(PopupMenuItem) menuItem;
    			 ImageLoader loader = new ImageLoader(imageView,
    			 ImageCacheManager.getListCache());

    			 loader.displayScaled(item.getIconPath(),
    			 		ImageSizes.thumbSize, ImageSizes.thumbSize, imageView,
    			 		true);
    		}
		};

		params.style = style;
		params.menu = menu;
		params.anchor = getHeaderView();
		// Receives the current folder id and is updated again on each new selection.
		params.iconId = selectedFolder;

		params.listener = new PopupActionListener() {

			@Override
			public void onItemSelected(MenuPopup popup, MenuItem item) {


                // Choosing the folder already shown does nothing.
                if (selectedFolder == item.getItemId()) {
                    return;
                }

				selectedFolder = item.getItemId();
				params.iconId = selectedFolder;

				TextView titleView = (TextView) getHeaderView().findViewById(R.id.header_title);
				String title = (String) item.getTitle();


				// The count suffix is stripped for the header, so "Camera (12)" becomes "Camera".
				// The cut is made at the first " (" in the title.
				titleView.setText((String)title.subSequence(0,title.indexOf(" (")));

				selectFolder(selectedFolder, (String)item.getTitle());
			}

			@Override
			public void onDismiss(MenuPopup popup) {


			}

		};
		showPanel(params);
	}


	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 0 means images loaded, 1 means loading failed, and 3 carries the decoded
		// selection from confirmSelection.
		switch (msg.what) {
		case 0:
			hideLoading();
			showContent();
			// Message 0 is sent only after at least one row was read, so this check normally
			// passes.
			if (allImages.size() > 0) {
				currentImages = allImages;
				setupAdapter(allImages);
			}
			break;
		case 1:
			hideLoading();
			Toaster.show(R.string.image_load_failed);
			break;
		case 3:
			if (photoListener != null) {
				photoListener.onData((ArrayList) msg.obj);
			}
			// The page restarts after delivery, even when photoListener is null.
			restartPage(getContext());
			break;
		default:
			break;
		}
		return false;
	}

}
