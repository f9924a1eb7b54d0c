/*
 * Shows a chat attach menu as a bottom sheet, with a horizontal gallery strip, a row of share
 * buttons and a live back-camera preview inside the strip. The dialog acts as the presenter's
 * view: the presenter gets the adapter's click streams through it and pushes back gallery items
 * and the send-button state. The camera is opened off the main thread by OpenCameraTask and handed
 * to the adapter when the task finishes. releaseCamera cancels a pending open and frees the
 * camera; it runs on stop, on dismiss and on activity pause, and onActivityResume opens the camera
 * again.
 */
package im.yzer.chat.ui.chat.attach

import android.app.Activity
import android.content.DialogInterface
import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import im.yzer.chat.R
import im.yzer.chat.api.proto.Peers
import im.yzer.chat.data.DataManager
import im.yzer.chat.ui.chat.attach.ChatAttachDialogView.GalleryItem
import im.yzer.chat.ui.util.YzerAnimationUtil
import im.yzer.chat.ui.view.camera.CameraPreview
import im.yzer.chat.util.legacy.Tuple2

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.io.File

import timber.log.Timber

class ChatAttachDialog(
  dataManager: DataManager,
  lifecycleDisposable: CompositeDisposable,
  private val activity: Activity,
  private val shareDialogActionListener: ShareDialogActionListener,
  private val onDismiss: Runnable,
  private val peerType: Peers.PeerType,
) : BottomSheetDialog(activity), DialogInterface.OnDismissListener, ChatAttachDialogView {

    /**
     * Set only by OpenCameraTask.onPostExecute; null until a back camera has been opened and again
     * after releaseCamera.
     */
    private var camera: Camera? = null
    private var cameraPreview: CameraPreview? = null
    /**
     * Kept so releaseCamera can cancel an open that is still in flight.
     */
    private var openCameraTask: OpenCameraTask? = null
    private var fastAttachAdapter : FastAttachAdapter

    val presenter: ChatAttachDialogPresenter

    init {
        // The adapter is assigned before the presenter is told the view exists, so any click
        // stream the presenter asks for in onViewCreated already has an adapter behind it.
        fastAttachAdapter = FastAttachAdapter()
        presenter = ChatAttachDialogPresenter(this, dataManager, lifecycleDisposable)

        val inflater = this.layoutInflater
        val view = inflater.inflate(R.layout.dialog_chat_attach, null)

        val gridview = view.findViewById<View>(R.id.rvAttachDialogGalleryItems) as RecyclerView
        gridview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        gridview.adapter = fastAttachAdapter
        // The camera tile is enabled before any preview exists; the preview is attached later by
        // OpenCameraTask.
        fastAttachAdapter.setCameraVisible(true)
        presenter.onViewCreated()
        this.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The dialog is its own dismiss listener, so every dismissal runs the caller's callback
        // and frees the camera.
        this.setOnDismissListener(this)
    }

    /**
     * Works like the camera share button: the listener handles the photo and the sheet closes.
     */
    override fun openCamera() {
        this.shareDialogActionListener.onSharePhoto()
        this.dismiss()
    }

    /**
     * Swaps the send and hide buttons with zoom animations; when shown, count is formatted into
     * share_menu_send, so 3 selected items put 3 into that string.
     */
    override fun setSendButtonVisible(show: Boolean, count: Int) {
        val textView = this.findViewById<TextView>(R.id.share_text)
        if (show) {
            YzerAnimationUtil.zoomInView(findViewById(R.id.share_send))
            YzerAnimationUtil.zoomOutView(findViewById(R.id.share_hide))
            textView?.text = context!!.resources.getString(R.string.share_menu_send, count)
            textView?.visibility = View.VISIBLE
        } else {
            YzerAnimationUtil.zoomInView(findViewById(R.id.share_hide))
            YzerAnimationUtil.zoomOutView(findViewById(R.id.share_send))
            textView?.visibility = View.INVISIBLE
        }
    }

    override fun selectionClicks(): Observable<GalleryItem> {
        return this.fastAttachAdapter.selectionClicks
    }

    override fun clicks(): Observable<GalleryItem> {
        return this.fastAttachAdapter.clicks
    }

    override fun cameraClicks(): Observable<Any> {
        return this.fastAttachAdapter.cameraClicks
    }

    /**
     * Frees the camera whenever the dialog stops, not only on dismiss.
     */
    override fun onStop() {
        Timber.d("onStop")
        this.releaseCamera()
        super.onStop()
    }

    /**
     * The caller's callback runs before the camera is released.
     */
    override fun onDismiss(dialog: DialogInterface) {
        this.onDismiss.run()
        this.releaseCamera()
    }

    /**
     * onActivityPause and onActivityResume are meant to be called in pairs by the hosting
     * activity, closing and then reopening the camera.
     */
    fun onActivityPause() {
        this.releaseCamera()
    }

    fun onActivityResume() {
        this.setupCameraPreview()
    }

    override fun onClickedGalleryItem(item: GalleryItem) {
        // Passes the tapped item together with the presenter's current selection.
        shareDialogActionListener.onClickedGalleryItem(item, presenter.getSelectedItems())
    }

    /**
     * The content view was set in init, so the findViewById calls here find the layout's views;
     * each !! throws if the layout lacks that id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")


        // One listener serves all eight buttons, and every click ends by dismissing the sheet;
        // share_hide matches no branch, so it only closes the sheet.
        val shareMenuOCL = { view: View ->
            when (view.id) {
                R.id.share_camera -> {
                    this.shareDialogActionListener.onSharePhoto()
                }
                R.id.share_contact -> {
                    this.shareDialogActionListener.onShareContact()
                }
                R.id.share_file -> {
                    this.shareDialogActionListener.onShareDocument()
                }
                R.id.share_gallery -> {
                    this.shareDialogActionListener.onShareGalleryItem()
                }
                R.id.share_location -> {
                    this.shareDialogActionListener.onShareLocation()
                }
                R.id.share_send -> {
                    // Only the send button passes the presenter's selection to the listener.
                    shareDialogActionListener.onSendSelectedItems(presenter.getSelectedItems())
                }
                R.id.share_video -> {
                    this.shareDialogActionListener.onShareVideo()
                }
            }

            this.dismiss()
        }

        findViewById<View>(R.id.share_gallery)!!.setOnClickListener(shareMenuOCL)
        findViewById<View>(R.id.share_video)!!.setOnClickListener(shareMenuOCL)
        findViewById<View>(R.id.share_camera)!!.setOnClickListener(shareMenuOCL)
        findViewById<View>(R.id.share_location)!!.setOnClickListener(shareMenuOCL)
        findViewById<View>(R.id.share_contact)!!.setOnClickListener(shareMenuOCL)
        findViewById<View>(R.id.share_file)!!.setOnClickListener(shareMenuOCL)
        findViewById<View>(R.id.share_hide)!!.setOnClickListener(shareMenuOCL)
        findViewById<View>(R.id.share_send)!!.setOnClickListener(shareMenuOCL)

        // Without Google Maps the location entry is hidden and the hide button shown instead
        val locationButton = this.findViewById<View>(R.id.share_location)
        // If the GoogleMap class is not on the classpath, the location button is removed, the hide
        // button takes its place, and the location label is made invisible but keeps its space.
        try {
            Class.forName("com.google.android.gms.maps.GoogleMap")
        } catch (e: ClassNotFoundException) {
            locationButton!!.visibility = View.GONE
            val hideButton = this.findViewById<View>(R.id.share_hide)!!
            hideButton.visibility = View.VISIBLE
            val locationTextView = this.findViewById<View>(R.id.location_text)!!
            locationTextView.visibility = View.INVISIBLE
        }

        val shareSend = findViewById<ImageView>(R.id.share_send)
        val shareHide = findViewById<ImageButton>(R.id.share_hide)
        // Each onCreate starts a new camera open.
        setupCameraPreview()
    }

    fun setupCameraPreview() {
        openCameraTask = OpenCameraTask().also { it.execute() }
    }

    /**
     * Opens the camera in doInBackground and hands the camera with its info back on the main
     * thread.
     */
    private inner class OpenCameraTask : android.os.AsyncTask<Void, Void, Tuple2<Camera?, Camera.CameraInfo?>?>() {

        override fun doInBackground(vararg params: Void): Tuple2<Camera?, Camera.CameraInfo?>? {
            return getCameraTuple()
        }

        override fun onPostExecute(cameraTuple: Tuple2<Camera?, Camera.CameraInfo?>?) {
            // A null tuple means no back camera or a failed open; the adapter then keeps no
            // preview.
            if (cameraTuple == null || cameraTuple.t1 == null) {
                return
            }

            camera = cameraTuple.t1
            cameraPreview = CameraPreview(activity, camera, cameraTuple.t2)
            fastAttachAdapter.setCameraPreview(cameraPreview)
        }

        /**
         * After cancel(false) the background work still runs to the end and its result arrives
         * here instead of in onPostExecute, so a camera opened after the cancel is released here
         * because it was never stored in camera.
         */
        override fun onCancelled(cameraTuple: Tuple2<Camera?, Camera.CameraInfo?>?) {
            cameraTuple?.t1?.release()
        }
    }

    private fun shareCamera() {
        Log.d(TAG, "shareCamera")
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera/")
    }

    private fun onCameraClick(view: View) {
        this.dismiss()
        shareCamera()
    }

    /**
     * cancel(false) does not interrupt the task, so an open already under way finishes and is
     * released in onCancelled.
     */
    private fun releaseCamera() {
        openCameraTask?.cancel(false)
        openCameraTask = null

        if (camera != null) {
            camera!!.release()
            camera = null
        }

        if (cameraPreview != null) {
            cameraPreview!!.releaseCamera()
        }
    }

    override fun setGalleryItems(items: List<GalleryItem>) {
        // The list is passed straight to the adapter.
        fastAttachAdapter.setImages(items)
    }

    companion object {
        private var TAG = "ChatAttachDialog"

        // Opens the first back-facing camera, or returns null if there is none
        private fun getCameraTuple(): Tuple2<Camera?, Camera.CameraInfo?>? {
            try {
                val cameraCount = Camera.getNumberOfCameras()
                val cameraInfo = Camera.CameraInfo()
                // With zero cameras the loop is skipped and null is returned.
                for (camIdx in 0 until cameraCount) {
                    Camera.getCameraInfo(camIdx, cameraInfo)
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        return Tuple2(Camera.open(camIdx), cameraInfo)
                    }
                }

            } catch (e: Exception) {
                Timber.e(e, "Camera error")
                return null
            }

            return null
        }
    }
}
