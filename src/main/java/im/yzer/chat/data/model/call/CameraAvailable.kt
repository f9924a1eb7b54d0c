package im.yzer.chat.data.model.call

/**
 * Posted if current device has camera
 */
internal object CameraAvailable : CallExternalEvent()
