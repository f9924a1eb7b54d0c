/*
 * Declares an activity that takes all of its behaviour from NoDrawerActivity.
 */
package im.yzer.chat.ui.gallery_old;

import im.yzer.chat.common.activity.NoDrawerActivity;

public class ViewPhotoActivity extends NoDrawerActivity {

}
