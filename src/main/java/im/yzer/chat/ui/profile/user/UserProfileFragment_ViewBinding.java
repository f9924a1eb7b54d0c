/*
 * Connects six clickable views in the fragment's layout to handler methods on the fragment, and
 * later disconnects them. The constructor looks up each view by id inside source, stores it in a
 * field, and installs a debouncing listener that forwards the click to the target. unbind reverses
 * this: it clears the target, removes each listener and drops each stored view. It may run only
 * once.
 */
package im.yzer.chat.ui.profile.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives forwarded clicks; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private UserProfileFragment target;

  private View view2131296282;

  private View view2131296290;

  private View view2131296484;

  private View view2131296488;

  private View view2131296478;

  private View view2131296452;

  @UiThread
  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error when the id is absent from source, and uses this
    // description in the message; every lookup below follows the same pattern.
    view = Utils.findRequiredView(source, R.id.v_translate_lang_container, "method 'onSelectLanguageClick'");
    view2131296290 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectLanguageClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_clear_history_container, "method 'onClearHistoryClick'");
    view2131296282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearHistoryClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_profile_call, "method 'onCallClick'");
    view2131296484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_profile_video, "method 'onVideoClick'");
    view2131296488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_profile_chat, "method 'onChatClick'");
    view2131296478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_shared_media_container, "method 'onMediaClick'");
    view2131296452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, the media handler is called without the clicked View.
        target.onMediaClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener captures the constructor's target parameter, not the field, so nulling the
    // field alone would not stop clicks; removing every listener does.
    view2131296290.setOnClickListener(null);
    view2131296290 = null;
    view2131296282.setOnClickListener(null);
    view2131296282 = null;
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296488.setOnClickListener(null);
    view2131296488 = null;
    view2131296478.setOnClickListener(null);
    view2131296478 = null;
    view2131296452.setOnClickListener(null);
    view2131296452 = null;
  }
}
