/*
 * Boolean shortcuts over feature status: only ENABLED counts as enabled, and every other status
 * reads as disabled.
 */
@file:JvmName("FeatureModuleKt")

package im.yzer.chat.data.model.feature

import im.yzer.chat.api.proto.Features.Feature
import im.yzer.chat.api.proto.Features.FeatureStatus

val FeatureStatus.isEnabled: Boolean
    get() = this == FeatureStatus.ENABLED

val FeatureStatus.isDisabled: Boolean
    get() = !isEnabled

val Feature.isEnabled: Boolean
    get() = status.isEnabled

val Feature.isDisabled: Boolean
    get() = !isEnabled
