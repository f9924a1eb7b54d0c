/*
 * Drives a media pager for choosing gallery images and videos to send. The constructor builds a
 * path-keyed selection map from the passed selection plus the opened item. prepare then fetches
 * the peer's display name and the device gallery list. onPageChanged rebinds the shared checkbox
 * and message field to the current item, keeping selection order numbers contiguous and storing
 * typed captions on the item. The send button returns the selection as the activity result and
 * finishes the activity. items stays empty until the gallery load succeeds, so getCount reports 0
 * before then.
 */
package im.yzer.chat.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.files.AndroidGallerySubmodule.GalleryItemType;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.chat.attach.ChatAttachDialogView.GalleryItem;
import im.yzer.chat.ui.components.CircleAnimatedCheckBox;
import im.yzer.chat.ui.video.VideoPlayerFragment;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class SendGalleryMediaMode implements MediaPagerMode {

    private final Peer peer;
    private final DialogModule dialogModule;
    private final FileModule fileModule;
    private final String initialItemPath;

    private final EditText etMessage;
    private final CircleAnimatedCheckBox cbSelected;
    private String peerDisplayName;
    /**
     * Replaced on the main thread by loadGalleryMedia; until then the pager sees no pages.
     */
    private List<GalleryItem> items = Collections.emptyList();
    private int initialPage;
    /**
     * Keyed by file path; each value's selectedIndex is its 0-based position in the order the user
     * picked items.
     */
    private final Map<String,GalleryItem> selectedItems;
    /**
     * Stays -1 until the first onPageChanged call; the send handler reads the current item through
     * it.
     */
    private int mPosition = -1;
    private TextWatcher textWatcher;
    private Activity activity;

    SendGalleryMediaMode(Activity activity, Peer peer,DialogModule dialogModule, FileModule fileModule,
            ImageView mIvSend, EditText etMessage, CircleAnimatedCheckBox cbSelected, GalleryItem galleryItem, List<GalleryItem> selectedItems) {
        this.peer = peer;
        this.dialogModule = dialogModule;
        this.fileModule = fileModule;
        this.etMessage = etMessage;
        this.cbSelected = cbSelected;
        initialItemPath = galleryItem.getPath();
        // Keying by path lets loadGalleryMedia reuse these exact objects, so their order index and
        // caption carry over into the pager.
        this.selectedItems = Stream.of(selectedItems).collect(Collectors.toMap(item -> item.getPath(), item -> item));

        this.activity = activity;

        // An opened item that is not yet selected gets the next order number, e.g. with two items
        // already selected it gets index 2.
        if (galleryItem.getSelectedIndex() < 0) {
            galleryItem.setSelectedIndex(this.selectedItems.size());
        }
        // The opened item is added to the selection whether or not it was selected before.
        this.selectedItems.put(galleryItem.getPath(), galleryItem);
        cbSelected.setVisibility(View.VISIBLE);
        mIvSend.setOnClickListener(v -> {
            // The map can only be empty here after the user unchecked every item; in that case the
            // item on the current page is sent alone.
            if(this.selectedItems.size() == 0){
                GalleryItem item = items.get(mPosition);
                this.selectedItems.put(item.getPath(),item);
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("KEY_SELECTED_GALLERY_ITEMS", new ArrayList<>(this.selectedItems.values()));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });
    }

    public Map<String, GalleryItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public Completable prepare() {
        // The display name, if one is emitted, is stored on the main thread before the gallery
        // load starts. The Completable finishes only after both steps have succeeded.
        return dialogModule.getDialogDisplayName(peer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(peerDisplayName -> this.peerDisplayName = peerDisplayName)
                .ignoreElement()
                .andThen(Completable.defer(() -> loadGalleryMedia().toCompletable()));
    }

    /**
     * first() takes only the first list the gallery monitor emits, or an empty list if it
     * completes without emitting; only images and videos are kept.
     */
    private Single<List<GalleryItem>> loadGalleryMedia() {
        return fileModule.androidGallerySubmodule()
                .monitorGalleryMedia()
                .first(Collections.emptyList())
                .map(items -> Stream.of(items)
                        .filter(item -> item.getType() == GalleryItemType.IMAGE
                                || item.getType() == GalleryItemType.VIDEO)
                        .map(item -> {
                            // Selected items are swapped in for the fresh ones so their index and
                            // caption show on their pages.
                            GalleryItem galleryItem = selectedItems.get(item.getPath());
                            if (galleryItem == null) {
                                // Unselected items start with index -1 (not selected) and no
                                // caption.
                                galleryItem = new GalleryItem(item.getType(), item.getPath(), -1, null);
                            }
                            return galleryItem;
                        }).toList()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(items -> {
                    SendGalleryMediaMode.this.items = items;
                    // If the opened path is not in the loaded list, the pager starts at page 0.
                    int index = 0;
                    for (int i = 0; i < items.size(); i++) {
                        GalleryItem item = items.get(i);
                        if (initialItemPath.equals(item.getPath())) {
                            index = i;
                            break;
                        }
                    }
                    initialPage = index;
                });
    }

    @Override
    public Fragment getPage(int position) {
        GalleryItem item = items.get(position);
        Uri uri = Uri.fromFile(new File(item.getPath()));
        switch (item.getType()) {
            case IMAGE:
                return YzerPictureFragment.create(uri);

            case VIDEO:
                return VideoPlayerFragment.create(uri);

            default:
                // Other types are already filtered out when loading; an empty Fragment covers
                // anything else.
                return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void onPageChanged(int position) {
        this.mPosition = position;
        final GalleryItem galleryItem = items.get(position);

        String key = galleryItem.getPath();
        boolean isSelected = selectedItems.containsKey(key);


        //init cbSelected
        cbSelected.setOnCheckedChangeListener(null);
        // The listener was cleared first, so setting the state for the new page does not run the
        // toggle logic below.
        cbSelected.setChecked(isSelected);

        //listener cbSelected
        cbSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // This toggles on the item's own index, not on isChecked. Removing an item shifts the
            // later ones down, so order numbers stay contiguous.
            if (galleryItem.getSelectedIndex() >= 0) {
                // Example: A=0, B=1, C=2 selected; unchecking B sets B to -1 and shifts C to 1,
                // leaving A=0, C=1.
                int removedIndex = galleryItem.getSelectedIndex();
                galleryItem.setSelectedIndex(-1);
                selectedItems.remove(galleryItem.getPath());
                for (GalleryItem item : selectedItems.values()) {
                    if (item.getSelectedIndex() > removedIndex) {
                        item.setSelectedIndex(item.getSelectedIndex() - 1);
                    }
                }
            } else {
                // A newly checked item is appended after the current last one, since indexes run
                // 0..size-1.
                galleryItem.setSelectedIndex(selectedItems.size());
                selectedItems.put(galleryItem.getPath(), galleryItem);
            }
        });

        // The previous page's watcher must go before setText, or loading this item's caption would
        // overwrite the old item's text and could auto-check the box.
        if (textWatcher != null) {
            etMessage.removeTextChangedListener(textWatcher);
        }

        etMessage.setText(galleryItem.getText());

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a caption auto-selects the item; setChecked fires the checkbox listener,
                // which appends it to the selection.
                if (s.length() > 0 && !cbSelected.isChecked()) {
                    cbSelected.setChecked(true);
                    activity.invalidateOptionsMenu();
                }
                // The caption is kept on the item itself, so it travels with it in the send
                // result.
                galleryItem.setText(s.toString());
            }
        };

        etMessage.addTextChangedListener(textWatcher);
    }

    @Override
    public String getPageTitle(int position) {
        // Every page shows the same title, the peer name loaded in prepare; it is null until that
        // step succeeds.
        return peerDisplayName;
    }

    @Override
    public int getInitialPage() {
        return initialPage;
    }
}
