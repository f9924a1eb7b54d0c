/*
 * Toolbar-capable single-fragment activity; it differs from NoDrawerActivity only by using the
 * activity_base_fullscreen_without_drawer layout.
 */
package im.yzer.chat.common.activity;

import im.yzer.chat.R;

public class NoDrawerFullScreenCapableActivity extends BaseToolbarActivity {

  public NoDrawerFullScreenCapableActivity() {
    super(R.layout.activity_base_fullscreen_without_drawer);
  }
}
