package im.yzer.chat.ui.components.collapsingtoolbar;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Observable;

/**
 * Toolbar operations offered to screens; CollapsingToolbarHolder implements them.
 */
public interface CollapsingToolbarView {
  void setExpandedAndCollapsedTitles(CharSequence title);

  void setCollapsedTitle(CharSequence title);

  void setFloatingActionIcon(@DrawableRes int iconId);

  void setFloatingActionOnClick(Runnable onClick);

  SimpleDraweeView getBackdropImageView();

  void setFloatingActionButtonVisibleNoAnimation(boolean visible);

  /**
   * The listener may be null; otherwise onShown or onHidden receives the button.
   */
  void setFloatingActionButtonVisible(boolean visible, @Nullable FloatingActionButton.OnVisibilityChangedListener onVisibilityChangedListener);

  /**
   * Show the expanded toolbar edit text instead of the expanded toolbar title, hiding the toolbar title in the process
   */
  void showEditText(String currentText);

  void setEditTextMaxLength(int maxLength);

  /**
   * Undoes showEditText(), setting the expanded toolbar title visible and the edit text gone.
   */
  void hideEditText();

  /**
   * This leaves edit mode like hideEditText, but also sets the text and hides the keyboard.
   */
  void showTextView(String displayText);

  void showSubtitle(String subtitle);

  String getEditTextText();

  /**
   * RxTextView emits the current text on subscribe, then each change.
   */
  Observable<CharSequence> getEditTextChanges();

  void showAdditionalActionButton(@DrawableRes int drawable, Runnable onClick);

  void hideAdditionalActionButton();

  void lockScroll();

  void unlockScroll();
}
