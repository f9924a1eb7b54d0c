/*
 * View contract for the location screen, adding nothing to CommonView.
 */
package im.yzer.chat.ui.chat.location

import im.yzer.chat.common.CommonView

interface ViewLocationView : CommonView
