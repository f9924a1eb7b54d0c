/*
 * Binds the collapsing-toolbar views from a container and turns app bar offset changes into a
 * collapse animation. That animation tints the arrow, fades a scrim, recolours, resizes and shifts
 * the expanded title, and swaps the expanded title block for the collapsed title near full
 * collapse. It also carries out the CollapsingToolbarView commands: titles, the floating button,
 * an edit-text mode for the expanded title, an extra action button, and scroll flags. The
 * collapsed title view is supplied by the caller rather than bound here. It is written by the
 * offset listener, setCollapsedTitle and showEditText alike, so its alpha reflects whichever ran
 * last.
 */
package im.yzer.chat.ui.components.collapsingtoolbar;

import android.animation.ArgbEvaluator;
import android.content.res.Resources;
import android.graphics.PointF;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseToolbarActivity;
import im.yzer.chat.ui.util.KeyboardHelper;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.ui.util.TintUtils;
import im.yzer.chat.ui.util.YzerAnimationUtil;
import im.yzer.chat.util.FunctionUtils;

import io.reactivex.Observable;

import timber.log.Timber;

public class CollapsingToolbarHolder implements CollapsingToolbarView {

  @BindView(R.id.v_base_collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
  @BindView(R.id.v_base_app_bar_layout) AppBarLayout appBar;
  @BindView(R.id.drawee_base_toolbar_backdrop) SimpleDraweeView draweeCollapsingToolbarBackdrop;
  @BindView(R.id.fab_base_app_bar_button) FloatingActionButton fabAction;


  // Expanded title header
  @BindView(R.id.v_base_expanded_toolbar_title_container) View vExpandedToolbarTitleContainer;
  @BindView(R.id.tv_base_expanded_toolbar_title) TextView tvExpandedToolbarTitle;
  @BindView(R.id.tv_base_expanded_toolbar_subtitle) TextView tvExpandedToolbarSubtitle;
  @BindView(R.id.v_base_expanded_toolbar_scrim) FrameLayout vToolbarScrim;

  // Ways to edit the toolbar title, typically EditText + additional button:
  @BindView(R.id.et_base_expanded_toolbar_edit_text) EditText etExpandedToolbarText;
  @BindView(R.id.iv_base_expanded_toolbar_button) ImageView ivAdditionalButton;

  /**
   * Comes from the activity rather than from the container binding, and is not checked for null
   * here.
   */
  private final TextView tvToolbarTitle;

  /**
   * Pixel sizes of the title at full expansion and at collapse; the listener interpolates between
   * them.
   */
  @BindDimen(R.dimen.font_expanded_toolbar_title) int expandedToolbarTextSizePx;
  @BindDimen(R.dimen.font_collapsed_toolbar_title) int collapsedToolbarTextSizePx;

  public CollapsingToolbarHolder(View container, TextView tvToolbarTitle, BaseToolbarActivity activity) {
    this.tvToolbarTitle = tvToolbarTitle;

    // Must come before any field use below, since every bound field is null until this runs.
    ButterKnife.bind(this, container);


    // With no content scrim, the layout paints no colour of its own; the listener colours
    // vToolbarScrim instead.
    collapsingToolbar.setContentScrim(null);
    // So that we can see the top of face-less pics (e.g. gifs)
    draweeCollapsingToolbarBackdrop.getHierarchy()
        .setActualImageFocusPoint(new PointF(.5f, .3f));

    setupCollapsingActions(activity);
  }

  /**
   * Colours, margins and the threshold are read once here and captured by the listener, so later
   * resource changes are not picked up.
   */
  private void setupCollapsingActions(BaseToolbarActivity activity) {
    Resources res = activity.getResources();
    final int startColor = res.getColor(R.color.white); // most legible at first
    final int endColor = res.getColor(R.color.colorAccent);

    final int startToolbarColor = res.getColor(android.R.color.transparent); // none at first
    final int endToolbarColor = res.getColor(R.color.white);

    final int startProgressMargin = res.getDimensionPixelOffset(R.dimen.standard_margin);
    // maxMarginChange is a plain difference and may be negative if the standard margin is the
    // larger one.
    int endProgressMargin = res.getDimensionPixelSize(R.dimen.standard_content_margin) + res.getDimensionPixelSize(R.dimen.one_dp);
    final int maxMarginChange = endProgressMargin - startProgressMargin;

    final int toolbarScrimStart = res.getColor(R.color.expanded_toolbar_title_color);
    final int toolbarScrimEnd = res.getColor(R.color.textColorPrimary);


    // For example, a 168px toolbar gives a 56px threshold.
    final int thresholdOffset = res.getDimensionPixelSize(R.dimen.toolbar_height) / 3;
    appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      // Last handled offset, to skip repeated callbacks
      public int prevOffset = -1;
      @Override public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        if (prevOffset == verticalOffset) return;

        // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed. With a
        // range of 400 and a threshold of 56, offset -350 gives -6, which is below the threshold,
        // so the collapsed title shows. Offset -300 gives 44, which keeps the expanded block.
        final int offsetFromEnd = appBarLayout.getTotalScrollRange() + verticalOffset - thresholdOffset;
        final boolean belowThreshold = offsetFromEnd < 0;

        float percentToBeCollapsed = ((float)Math.abs(verticalOffset)/(float)appBarLayout.getTotalScrollRange());
        // This ratio reaches 1 one threshold before full collapse (344/344 at offset -344 in the
        // example). It passes 1 exactly where belowThreshold already hides the expanded block.
        float percentToShowToolbarTitle = ((float)Math.abs(verticalOffset)/(float)(appBarLayout.getTotalScrollRange() - thresholdOffset));

        // Arrow color only changes over the last 20% of the collapse
        ArgbEvaluator argbEval = new ArgbEvaluator();
        // The tint is applied even when the scroll range is 0, since the guard comes after it.
        int arrowCol = (int) argbEval.evaluate(progressAfter(percentToBeCollapsed, .8f), startColor, endColor);
        TintUtils.tintArrowButtonColor(activity, arrowCol);

        // When the app bar cannot scroll, the scrim, title and margin updates are skipped.
        // prevOffset is then left unchanged, so the same offset is handled again next time.
        if (appBarLayout.getTotalScrollRange() == 0) return;

        // The scrim fades linearly from transparent to white over the whole collapse.
        int currToolbarCol = (int) argbEval.evaluate(percentToBeCollapsed, startToolbarColor, endToolbarColor);
        vToolbarScrim.setBackgroundColor(currToolbarCol);

        // The title colour changes only in the last 20% of the title-show progress.
        int progressTitleColor = (int) argbEval.evaluate(progressAfter(
            percentToShowToolbarTitle, .8f), toolbarScrimStart, toolbarScrimEnd);
        tvExpandedToolbarTitle.setTextColor(progressTitleColor);

        // Animate expanded title text size
        float textSizeDif = expandedToolbarTextSizePx - collapsedToolbarTextSizePx;
        // With sizes of 60px and 40px, a progress of 0.5 gives 50px. setTextSize(float) takes sp,
        // so the value goes through Screen.spFloat first.
        float newSzPx = expandedToolbarTextSizePx - (textSizeDif * percentToShowToolbarTitle);
        float newSzSp = Screen.spFloat(newSzPx);
        Timber.v("Setting font size = %f", newSzSp);
        tvExpandedToolbarTitle.setTextSize(newSzSp);

        // The left margin moves linearly from the standard margin to the content margin plus 1dp,
        // and the int cast truncates toward zero.
        int currProgressTitleMargin = startProgressMargin + (int) (maxMarginChange * percentToBeCollapsed);
        // The cast needs the container's parent to supply margin layout params. Calling
        // setLayoutParams again makes the new margin take effect.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vExpandedToolbarTitleContainer
            .getLayoutParams();
        params.leftMargin = currProgressTitleMargin;
        vExpandedToolbarTitleContainer.setLayoutParams(params);

        // This is a hard switch at the threshold, not a fade; it also overrides the alpha set by
        // showEditText.
        if (belowThreshold) {
          tvToolbarTitle.setAlpha(1f);
          vExpandedToolbarTitleContainer.setAlpha(0f);
        } else {
          tvToolbarTitle.setAlpha(0f);
          vExpandedToolbarTitleContainer.setAlpha(1f);

        }

        prevOffset = verticalOffset;
      }
    });
  }


  /**
   * Sets three titles: this class's expanded TextView, the caller's collapsed title, and the
   * CollapsingToolbarLayout's built-in title, which is also enabled.
   */
  @Override public void setExpandedAndCollapsedTitles(CharSequence title) {
    tvExpandedToolbarTitle.setText(title);
    setCollapsedTitle(title);
    collapsingToolbar.setTitle(title);
    collapsingToolbar.setTitleEnabled(true);
  }

  @Override
  public void setCollapsedTitle(CharSequence title) {
    tvToolbarTitle.setText(title);
  }

  @Override public void setFloatingActionIcon(@DrawableRes int iconId) {
    fabAction.setImageResource(iconId);
  }

  /**
   * Replaces any earlier listener, and onClick runs on every click.
   */
  @Override public void setFloatingActionOnClick(Runnable onClick) {
    fabAction.setOnClickListener(view -> onClick.run());
  }

  @Override public SimpleDraweeView getBackdropImageView() {
    return draweeCollapsingToolbarBackdrop;
  }

  /**
   * GONE also removes the button from layout, unlike the animated path.
   */
  @Override public void setFloatingActionButtonVisibleNoAnimation(boolean visible) {
    if (visible) {
      fabAction.setVisibility(View.VISIBLE);
    } else {
      fabAction.setVisibility(View.GONE);
    }
  }

  /**
   * A null listener becomes FunctionUtils.NO_ACTION. Otherwise the matching onShown or onHidden
   * callback receives fabAction when the animation helper calls it.
   */
  @Override public void setFloatingActionButtonVisible(boolean visible, @Nullable FloatingActionButton.OnVisibilityChangedListener onVisibilityChangedListener) {
    if(visible) {
      YzerAnimationUtil.showLikeFab(fabAction, onVisibilityChangedListener == null
          ? FunctionUtils.NO_ACTION
          : () -> {onVisibilityChangedListener.onShown(fabAction);});
    } else {
      YzerAnimationUtil.hideLikeFab(fabAction, onVisibilityChangedListener == null
          ? FunctionUtils.NO_ACTION
          : () -> {onVisibilityChangedListener.onHidden(fabAction);});
    }
  }

  /**
   * Swaps the expanded title for the edit text, focuses it, hides the collapsed title by alpha and
   * opens the soft keyboard. The next offset change resets the collapsed title's alpha.
   */
  @Override public void showEditText(String currentText) {
    etExpandedToolbarText.setText("");
    etExpandedToolbarText.append(currentText);
    etExpandedToolbarText.setVisibility(View.VISIBLE);
    tvExpandedToolbarTitle.setVisibility(View.GONE);

    etExpandedToolbarText.requestFocus();
    tvToolbarTitle.setAlpha(0);

    KeyboardHelper keyboardHelper = new KeyboardHelper(etExpandedToolbarText.getContext());
    keyboardHelper.setImeVisibility(etExpandedToolbarText, true);
  }

  @Override public void setEditTextMaxLength(int maxLength) {
    // Replaces every existing input filter with this one length filter.
    etExpandedToolbarText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
  }

  /**
   * Unlike showTextView, this neither closes the keyboard nor changes the title's text.
   */
  @Override public void hideEditText() {
    etExpandedToolbarText.setVisibility(View.GONE);
    tvExpandedToolbarTitle.setVisibility(View.VISIBLE);
  }

  /**
   * Leaves edit mode, shows displayText as the expanded title and closes the keyboard; the
   * collapsed title's alpha is not restored here.
   */
  @Override public void showTextView(String displayText) {
    etExpandedToolbarText.setVisibility(View.GONE);
    tvExpandedToolbarTitle.setVisibility(View.VISIBLE);
    tvExpandedToolbarTitle.setText(displayText);

    KeyboardHelper keyboardHelper = new KeyboardHelper(etExpandedToolbarText.getContext());
    keyboardHelper.setImeVisibility(etExpandedToolbarText, false);
  }

  @Override public void showSubtitle(String subtitle) {
    tvExpandedToolbarSubtitle.setText(subtitle);
  }

  @Override public String getEditTextText() {
    return etExpandedToolbarText.getText().toString();
  }

  @Override public Observable<CharSequence> getEditTextChanges() {
    return RxTextView.textChanges(etExpandedToolbarText);
  }

  /**
   * Each call replaces the click listener and reveals the button through the fab-style animation.
   */
  @Override public void showAdditionalActionButton(@DrawableRes int drawable, Runnable onClick) {
    ivAdditionalButton.setVisibility(View.VISIBLE);
    ivAdditionalButton.setImageResource(drawable);
    ivAdditionalButton.setOnClickListener(view -> onClick.run());

    YzerAnimationUtil.showLikeFab(ivAdditionalButton);
  }

  @Override public void hideAdditionalActionButton() {
    YzerAnimationUtil.hideLikeFab(ivAdditionalButton);
  }

  /**
   * Only SNAP is set, and without SCROLL the layout neither scrolls nor collapses; setLayoutParams
   * makes the new flags apply.
   */
  @Override
  public void lockScroll() {
    AppBarLayout.LayoutParams params =(AppBarLayout.LayoutParams)collapsingToolbar.getLayoutParams();
    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP); // without SCROLL_FLAG_SCROLL the toolbar does not scroll
    collapsingToolbar.setLayoutParams(params);
  }

  @Override
  public void unlockScroll() {
    // Restores scrolling with EXIT_UNTIL_COLLAPSED, so the layout scrolls away until its collapsed
    // height remains.
    AppBarLayout.LayoutParams params =(AppBarLayout.LayoutParams)collapsingToolbar.getLayoutParams();
    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    collapsingToolbar.setLayoutParams(params);
  }

  /**
   * Makes progress percent useable in some cases by skipping until it rises above some threshold
   */
  private float progressAfter(float progress, float threshold) {
    // Maps [threshold, 1] onto [0, 1]. With a threshold of .8, a progress of 0.5 gives 0, 0.9
    // gives 0.5 and 1.0 gives 1.
    if (progress < threshold) return 0;
    return (progress - threshold) / (1 - threshold);
  }
}
