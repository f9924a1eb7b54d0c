/*
 * Contract for a view that can show a status message for a given feature.
 */
package im.yzer.chat.ui.feature

import im.yzer.chat.api.proto.Features

interface FeatureStatusAwareView {
    fun showFeatureStatusMessage(feature: Features.Feature)
}
