// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_video_view (on a Fragment, looked up in its view), as the plugin generated them.
package kotlinx.android.synthetic.main.fragment_video_view

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.PlayerView
import im.yzer.chat.ui.view.VerticalSwipeDismissLayout
import im.yzer.chat.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.videoView get() = SyntheticViews.find<PlayerView>(this, R.id.videoView)
val Fragment.swipeDismissLayout get() = SyntheticViews.find<VerticalSwipeDismissLayout>(this, R.id.swipeDismissLayout)
val Fragment.dummyTouchInterceptor get() = SyntheticViews.find<View>(this, R.id.dummyTouchInterceptor)
