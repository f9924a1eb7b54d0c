/*
 * Toolbar-capable single-fragment activity built from the activity_base_without_drawer layout.
 */
package im.yzer.chat.common.activity;

import im.yzer.chat.R;

public class NoDrawerActivity extends BaseToolbarActivity {

  public NoDrawerActivity() {
    super(R.layout.activity_base_without_drawer);
  }
}
