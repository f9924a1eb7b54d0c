/*
 * View contract for the onboarding screen, adding nothing to CommonView.
 */
package im.yzer.chat.ui.onboarding.icp

import im.yzer.chat.common.CommonView

interface IcpOnboardingView : CommonView
