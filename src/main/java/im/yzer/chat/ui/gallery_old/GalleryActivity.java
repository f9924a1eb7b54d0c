/*
 * Declares an activity that takes all of its behaviour from NoDrawerFullScreenCapableActivity.
 */
package im.yzer.chat.ui.gallery_old;

import im.yzer.chat.common.activity.NoDrawerFullScreenCapableActivity;

public class GalleryActivity extends NoDrawerFullScreenCapableActivity {

}
