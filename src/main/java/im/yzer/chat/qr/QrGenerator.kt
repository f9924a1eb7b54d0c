package im.yzer.chat.qr

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder

class QrGenerator
{
    companion object
    {
        const val LOGO_SIZE_COEF = 0.4

        // Returns null if cannot create qr image with logo
        fun generateQrWithLogo(context: Context, content: String, sizePx: Int): Bitmap?
        {
            val qrBitmap = try
            {
                createQrBitmap(content, sizePx)
            } catch (e: Exception)
            {
                return null
            }

            // For example, sizePx 500 gives a 200 px logo, drawn at offset (500 - 200) / 2 = 150
            // on both axes so it is centered.
            val logoSizePx = (sizePx * LOGO_SIZE_COEF).toInt()

            // A failure while adding the logo also returns null, not the plain QR bitmap.
            return try
            {
                val logoBitmap = createLogoBitmap(context, logoSizePx)

                val mergedBitmap = Bitmap.createBitmap(sizePx, sizePx, qrBitmap.config)

                val canvas = Canvas(mergedBitmap)
                canvas.drawBitmap(qrBitmap, Matrix(), null)

                val logoPos = ((sizePx - logoSizePx) / 2.0f)

                canvas.drawBitmap(logoBitmap, logoPos, logoPos, null)

                mergedBitmap
            } catch (e: Exception)
            {
                null
            }
        }

        private fun createLogoBitmap(context: Context, logoSizePx: Int): Bitmap
        {
            val resources = context.resources

            val logoBitmap = decodeSampledBitmapFromResource(resources, R.drawable.yzer_logo_bw,
                    logoSizePx, logoSizePx)

            // Sampling only divides by powers of two and stays at or above the request, so an
            // exact resize is still needed.
            return Bitmap.createScaledBitmap(logoBitmap, logoSizePx, logoSizePx, false)
        }

        private fun createQrBitmap(content: String, sizePx: Int): Bitmap
        {
            // Level H is the highest error correction level, so the code can still decode with its
            // center hidden by the logo's disc (half as wide as the 0.4 x 0.4 logo square, which is
            // transparent around it). Margin 0 lets the code fill the whole bitmap.
            return BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, sizePx, sizePx,
                    mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                            EncodeHintType.MARGIN to "0"))
        }

        private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int
        {
            // Raw height and width of image
            val height: Int = options.outHeight
            val width: Int = options.outWidth
            var inSampleSize = 1

            // For example, a 1000x1000 source and a 200 px request give half 500; 500 >= 200 gives
            // 2, 250 >= 200 gives 4, and 125 stops it, so 4 decodes a 250 px bitmap.
            if (height > reqHeight || width > reqWidth)
            {
                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }

        private fun decodeSampledBitmapFromResource(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap {
            // First decode with inJustDecodeBounds=true to check dimensions
            return BitmapFactory.Options().run {
                // This pass only fills outWidth and outHeight; it returns no bitmap.
                inJustDecodeBounds = true
                BitmapFactory.decodeResource(res, resId, this)

                // Calculate inSampleSize
                inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

                // Decode bitmap with inSampleSize set
                inJustDecodeBounds = false

                BitmapFactory.decodeResource(res, resId, this)
            }
        }
    }
}
