/*
 * Skeleton presenter for TemplateView. It starts with an empty code string and only forwards view
 * creation to the base presenter.
 */
package im.yzer.chat.ui._template;

import android.os.Bundle;

import im.yzer.chat.common.Presenter;

public class TemplatePresenter extends Presenter.Base<TemplateView> {

  private final int CODE_LENGTH = 9;

  private String code;
  private boolean requestInProgress;

  public TemplatePresenter() {
    this.code = "";
  }

  @Override
  public void onViewCreated(Bundle savedInstanceState) {
    super.onViewCreated(savedInstanceState);
  }
}
