/*
 * Skeleton screen built on the presenter-aware base fragment. It supplies a new TemplatePresenter
 * and has a create() factory that attaches an empty arguments Bundle. Its view binding only defers
 * to the parent.
 */
package im.yzer.chat.ui._template;

import android.os.Bundle;
import android.view.View;

import im.yzer.chat.common.fragment.PresenterAwareFragment;

public class TemplateFragment extends PresenterAwareFragment<TemplatePresenter>
  implements TemplateView {

  public TemplateFragment() {
    super(-1);
  }

  @Override
  protected TemplatePresenter instantiatePresenter() {
    return new TemplatePresenter();
  }

  public static TemplateFragment create() {
    TemplateFragment fragment = new TemplateFragment();
    Bundle arguments = new Bundle();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
    super.bindViewsOnViewCreated(view, savedInstanceState);
  }
}
