/*
 * Presenter for the plans onboarding screen, with no behaviour of its own.
 */
package im.yzer.chat.ui.onboarding.icp

import im.yzer.chat.common.Presenter

class IcpOnboardingPresenter : Presenter.Base<IcpOnboardingView>()
