/*
 * View contract for the template screen that adds nothing to CommonView.
 */
package im.yzer.chat.ui._template;

import im.yzer.chat.common.CommonView;

public interface TemplateView extends CommonView {
}
