/*
 * Looks up the language RecyclerView by id and assigns it to the fragment's rvLangs field. unbind
 * clears that field and throws if it is called a second time.
 */
package im.yzer.chat.ui.language;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class SelectLanguageFragment_ViewBinding implements Unbinder {
  private SelectLanguageFragment target;

  @UiThread
  public SelectLanguageFragment_ViewBinding(SelectLanguageFragment target, View source) {
    this.target = target;

    target.rvLangs = Utils.findRequiredViewAsType(source, R.id.rv_select_language, "field 'rvLangs'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLanguageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLangs = null;
  }
}
