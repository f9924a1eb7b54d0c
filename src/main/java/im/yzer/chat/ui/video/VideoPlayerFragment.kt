/*
 * Plays one video inside a media pager, either from a local Uri or from a chat file identified by
 * id, access hash, size and name. The presenter picked in instantiatePresenter drives the screen:
 * it calls showDownloading while the file is fetched, then showReadyToPlay with a local path,
 * which builds a paused ExoPlayer. Tapping the play icon hands that player to the hosting
 * MediaPagerActivity and starts playback. When the page stops being visible, the player is
 * stopped, detached and released. Menu actions go to the presenter, which answers through
 * openExternalPlayer, openShare, showSaveResult, showHardConversionDialog and hideProgress.
 */
package im.yzer.chat.ui.video

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import im.yzer.chat.R
import im.yzer.chat.api.proto.Files
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.ui.chat.renderers.components.ProgressContainerHolder
import im.yzer.chat.ui.gallery.MediaPagerActivity
import im.yzer.chat.ui.util.IntentUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_video_view.*
import java.io.File

/**
 * Argument keys for a chat file; createInstance writes them and instantiatePresenter reads them.
 */
private const val KEY_FILE_ID = "KEY_FILE_ID"
private const val KEY_ACCESS_HASH = "KEY_ACCESS_HASH"
private const val KEY_FILE_SIZE = "KEY_FILE_SIZE"
private const val KEY_FILE_NAME = "KEY_FILE_NAME"

class VideoPlayerFragment : PresenterAwareFragment<BaseVideoPlayerPresenter>(), VideoPlayerView {

  /**
   * Created in setupPlayer; null before the file is ready and after releaseExoPlayer.
   */
  private var exoPlayer: ExoPlayer? = null
  /**
   * Shown when the user accepts conversion; showReadyToPlay or hideProgress dismisses it.
   */
  private var progressDialog: ProgressDialog? = null

  companion object {
    /**
     * KEY_SHOW_MENU drives setHasOptionsMenu in onCreate; the mere presence of KEY_LOCAL_URI
     * selects the Uri presenter.
     */
    val KEY_SHOW_MENU = "KEY_SHOW_MENU"
    val KEY_LOCAL_URI = "KEY_LOCAL_URI"

    @JvmStatic
    fun createInstance(videoLocation: Files.VideoLocation): VideoPlayerFragment {
      return VideoPlayerFragment().apply {
        arguments = Bundle().apply {
          putLong(KEY_FILE_ID, videoLocation.fileLocation.fileId)
          putLong(KEY_ACCESS_HASH, videoLocation.fileLocation.accessHash)
          putInt(KEY_FILE_SIZE, videoLocation.fileSize)
          putString(KEY_FILE_NAME, videoLocation.fileLocation.name)
          putBoolean(KEY_SHOW_MENU, true)
        }
      }
    }

    @JvmStatic
    fun create(videoUri: Uri): VideoPlayerFragment {
      return VideoPlayerFragment().apply {
        arguments = Bundle().apply {
          putParcelable(KEY_LOCAL_URI, videoUri)
          putBoolean(KEY_SHOW_MENU, false)
        }
      }
    }
  }

  override fun instantiatePresenter(): BaseVideoPlayerPresenter {
    // If KEY_LOCAL_URI is absent, all four chat-file keys are read with !!, so a fragment built
    // without arguments throws here.
    return arguments?.takeIf { it.containsKey(KEY_LOCAL_URI) }?.run { UriVideoPlayerPresenter(activity!!, getParcelable(KEY_LOCAL_URI)!!) }
      ?: MessageVideoPlayerPresenter(activity!!, arguments!!.getLong(KEY_FILE_ID), arguments!!.getLong(KEY_ACCESS_HASH), arguments!!.getInt(KEY_FILE_SIZE), arguments!!.getString(KEY_FILE_NAME)!!)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // When the key is missing, the menu defaults to shown.
    setHasOptionsMenu(arguments!!.getBoolean(KEY_SHOW_MENU, true))
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_video_view, container, false)
  }

  override fun bindViewsOnViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.bindViewsOnViewCreated(view, savedInstanceState)
    videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

    progressContainerHolder = ProgressContainerHolder(view)
    // Attaches the player to the activity, starts it and hides the overlay; exoPlayer is only
    // non-null after showReadyToPlay has run.
    progressContainerHolder.ivIcon.setOnClickListener {
      (activity as? MediaPagerActivity)?.attachVideoPlayer(exoPlayer!!)
      videoView?.player?.playWhenReady = true
      progressContainerHolder.vProgressContainer.visibility = View.GONE
    }

    // A swipe dismissal finishes the whole host activity with a fade, not just this page.
    swipeDismissLayout.setDismissCallback { getActivity()?.run { finish(); overridePendingTransition(R.anim.fade_in, R.anim.fade_out) } }
    // Swipe progress is forwarded so the activity can fade its background.
    swipeDismissLayout.setAlphaCallback(Consumer { (getActivity() as MediaPagerActivity?)?.changeBackgroundAlpha(it!!) })
    dummyTouchInterceptor.setOnClickListener {
      (activity as? MediaPagerActivity)?.toggleSystemUi(false)
    }
  }

  /**
   * Assigned in bindViewsOnViewCreated, so presenter callbacks before view creation would throw.
   */
  private lateinit var progressContainerHolder: ProgressContainerHolder

  override fun showDownloading(progress: Int) {
    progressContainerHolder.vProgressContainer.visibility = View.VISIBLE
    progressContainerHolder.updateDownloadState(progress)
  }

  /**
   * The overlay stays visible in its ready state, so playback waits for a tap on the play icon.
   */
  override fun showReadyToPlay(localFilePath: String) {
    progressContainerHolder.vProgressContainer.visibility = View.VISIBLE
    progressContainerHolder.showVideoIsReadyState()
    setupPlayer(localFilePath)
    progressDialog?.dismiss()
  }

  /**
   * Pager pages can be hidden without being destroyed, so the player is released here. Only the
   * visible page then keeps a player. The presenter is told in both directions.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    if (!isVisibleToUser) {
      videoView?.player?.stop()
      (activity as? MediaPagerActivity)?.detachVideoPlayer()
      releaseExoPlayer()
    }

    presenter?.onVisibleToUser(isVisibleToUser)
  }

  override fun onResume() {
    super.onResume()
    videoView.onResume()
  }

  override fun onPause() {
    // Playback pauses but the player is kept, so resuming continues from the same position.
    videoView.player?.playWhenReady = false
    videoView.onPause()
    super.onPause()
  }

  override fun onDestroy() {
    releaseExoPlayer()
    super.onDestroy()
  }

  /**
   * The view's reference is cleared before the release, so the view never holds a released player.
   * A second call finds exoPlayer null and does nothing.
   */
  private fun releaseExoPlayer() {
    videoView?.player = null
    exoPlayer?.release()
    exoPlayer = null
  }

  override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
    inflater?.inflate(R.menu.video_player_menu, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
    R.id.action_video_open_in_external_player -> {
      presenter.onOpenExternalPlayer()
      true
    }
    R.id.action_video_save_to_gallery -> {
      // Request code 100 is matched in onRequestPermissionsResult, which finishes the save once
      // permission is granted.
      if (ContextCompat.checkSelfPermission(activity!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
      } else {
        presenter.onSaveVideo()
      }
      true
    }
    R.id.share -> {
      presenter.onShare()
      true
    }

    else -> super.onOptionsItemSelected(item)
  }

  private fun setupPlayer(filePath: String) {
    // A repeated ready callback replaces the old player instead of keeping two.
    releaseExoPlayer()
    videoView.visibility = View.VISIBLE
    exoPlayer = ExoPlayerFactory.newSimpleInstance(activity!!, DefaultRenderersFactory(activity!!), DefaultTrackSelector(), DefaultLoadControl())

    val exoPlayerDataSourceFactory = dataManager.exoPlayerDataSourceFactory()
    val mediaSource =
      ExtractorMediaSource.Factory(exoPlayerDataSourceFactory).setCustomCacheKey(filePath).createMediaSource(Uri.parse(filePath))

    // The player is prepared paused; playback starts only from the play icon handler.
    exoPlayer?.playWhenReady = false
    exoPlayer?.prepare(mediaSource)

    // Going to 1 ms immediately to trigger rendering
    exoPlayer?.seekTo(1)
    videoView.player = exoPlayer
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // Only a grant of the first permission under code 100 saves; a denial does nothing.
    if (requestCode == 100 && permissions.isNotEmpty() && grantResults.isNotEmpty() && android.Manifest.permission.WRITE_EXTERNAL_STORAGE == permissions[0] && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      presenter.onSaveVideo()
    }
  }

  override fun openExternalPlayer(localFilePath: String?) {
    val file = File(localFilePath!!)
    // A content Uri is used instead of the raw path; the read grant on the intent lets the chosen
    // app open it.
    val uri = FileProvider.getUriForFile(activity!!, "im.yzer.chat", file)

    val intent = Intent(Intent.ACTION_VIEW)
    // The type is always video/mp4, whatever the file's real format.
    intent.setDataAndType(uri, "video/mp4")
    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    startActivity(Intent.createChooser(intent, getString(R.string.video_screen_open_in)))
  }

  override fun openShare(localFilePath: String?) {
    // The shared document is always named video.mp4.
    startActivity(IntentUtil.shareDoc("video.mp4", FileProvider.getUriForFile(activity!!, "im.yzer.chat", File(localFilePath!!))))
  }

  override fun hideVideoView() {
    videoView.visibility = View.INVISIBLE
  }

  override fun showSaveResult(res: Boolean?) {
    // A null result throws here instead of showing either toast.
    if (res!!) {
      Toast.makeText(context, R.string.video_screen_saved, Toast.LENGTH_LONG).show()
    } else {
      Toast.makeText(context, R.string.video_screen_error_saving, Toast.LENGTH_LONG).show()
    }
  }

  override fun showHardConversionDialog() {
    // Convert shows a blocking spinner and starts conversion in the presenter; close finishes the
    // activity. Binding the dialog to this fragment's lifecycle closes it with the fragment.
    MaterialDialog(context!!)
      .message(R.string.video_screen_message_convert_alert)
      .positiveButton(R.string.video_screen_option_convert) {
        progressDialog = ProgressDialog.show(it.context, getString(R.string.please_wait), getString(R.string.video_screen_option_converting_video), true)
        presenter.onStartHardConversion()
      }
      .negativeButton(R.string.video_screen_option_close_player) {
        activity?.finish()
      }
      .lifecycleOwner(this)
      .show()
  }

  override fun hideProgress() {
    // Dismisses the conversion spinner without touching the player.
    progressDialog?.dismiss()
  }
}
