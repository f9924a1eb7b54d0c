/*
 * Shows a camera preview that decodes one QR code and returns its text to the calling activity as
 * a result. onCreate sets up the BarcodeView with camera settings, a decoder that accepts only QR
 * codes and the viewfinder overlay, then starts a single decode with this activity as the
 * callback. onResume and onPause start and stop the camera around that decode. barcodeResult
 * returns the text under KEY_RESULT_TEXT with RESULT_OK, while the cancel text closes the screen
 * with RESULT_CANCELED.
 */
package im.yzer.chat.qr

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.ViewfinderView
import com.journeyapps.barcodescanner.camera.CameraSettings

class ScanQrActivity : AppCompatActivity(), BarcodeCallback
{
    companion object
    {
        const val KEY_RESULT_TEXT = "KEY_RESULT_TEXT"
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qr)

        val cameraSettings = CameraSettings()
        findViewById<BarcodeView>(R.id.barcodeView).cameraSettings = cameraSettings

        val formats = listOf(BarcodeFormat.QR_CODE)
        findViewById<BarcodeView>(R.id.barcodeView).decoderFactory = DefaultDecoderFactory(formats)

        findViewById<ViewfinderView>(R.id.viewFinderView)
                .setCameraPreview(findViewById<BarcodeView>(R.id.barcodeView))

        // decodeSingle sends only the first decoded code to barcodeResult, so one successful scan
        // ends the screen.
        findViewById<BarcodeView>(R.id.barcodeView).decodeSingle(this)

        findViewById<TextView>(R.id.tvCancel).setOnClickListener()
        {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onPause()
    {
        // pauseAndWait blocks until the camera has closed, so the camera is released before the
        // activity finishes pausing.
        findViewById<BarcodeView>(R.id.barcodeView).pauseAndWait()
        super.onPause()
    }

    override fun onResume()
    {
        super.onResume()
        findViewById<BarcodeView>(R.id.barcodeView).resume()
    }

    override fun barcodeResult(result: BarcodeResult?)
    {
        // text is null if either the result or its inner result is null, and the extra then
        // carries null.
        val text = result?.result?.text
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RESULT_TEXT, text))
        findViewById<BarcodeView>(R.id.barcodeView).pause()
        finish()
    }

    // Candidate result points are not used here.
    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?)
    {
    }
}
