/*
 * Single-fragment activity with no toolbar handling, built from the
 * activity_single_fragment_no_toolbar layout.
 */
package im.yzer.chat.common.activity;

import im.yzer.chat.R;

public class NoToolbarActivity extends BaseSingleFragmentActivity {

  public NoToolbarActivity() {
    super(R.layout.activity_single_fragment_no_toolbar);
  }
}
