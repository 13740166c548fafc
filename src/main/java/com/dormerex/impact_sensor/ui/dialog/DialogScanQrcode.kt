/*
 * Full-screen camera dialog that binds a CameraX preview and an image analyzer to the back camera
 * and decodes frames with ZXing, limited to QR codes. Frames are analyzed on a private
 * single-thread executor. A decoded text is posted back to the main thread, where the scanned flag
 * lets only the first result dismiss the dialog and reach the listener. Camera setup failures log,
 * show a toast and dismiss. The executor is shut down when the fragment is destroyed.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.databinding.DialogScanQrcodeBinding
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shows the camera's preview and reads its frames for a QR code. The first code read closes the
 * dialog and goes to the listener; a camera that cannot start closes it with a message.
 */
class DialogScanQrcode : DialogFragment() {
    companion object {
        const val TAG = "DialogScanQrcode"
        fun newInstance(listener: ScanListener): DialogScanQrcode {
            val dialog = DialogScanQrcode()
            dialog.listener = listener
            return dialog
        }
    }

    interface ScanListener {
        fun onQrCodeScanned(text: String)
    }

    private lateinit var binding: DialogScanQrcodeBinding
    lateinit var listener: ScanListener
    /**
     * One background thread takes all frames, so analyze never runs concurrently and the shared
     * reader is used by one thread at a time.
     */
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Restricting the hints to QR_CODE keeps other barcode types from being decoded.
     */
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }
    /**
     * Read and written only on the main thread, so two frames decoded close together still deliver
     * one result.
     */
    private var scanned = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Stretches the dialog window to fill the screen for the camera preview.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogScanQrcodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system, the dialog has no listener: it closes.
        if (!::listener.isInitialized) return dismiss()
        // The camera starts only after the listener check, so a restored dialog never opens it.
        startCamera()
    }

    private fun startCamera() {
        val providerFuture = try {
            // getInstance can throw IllegalStateException, which is handled like any other camera
            // failure.
            ProcessCameraProvider.getInstance(requireContext())
        } catch (e: IllegalStateException) {
            cameraFailed(e)
            return
        }
        providerFuture.addListener({
            // The provider arrives asynchronously on the main thread; if the dialog is no longer
            // added by then, nothing is bound.
            if (!isAdded) return@addListener
            try {
                val provider = providerFuture.get()
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(binding.previewView.surfaceProvider)
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analysis.setAnalyzer(analysisExecutor) { analyze(it) }
                // Earlier bindings are cleared first, so binding both use cases does not conflict
                // with a previous session.
                provider.unbindAll()
                // Bound to the view's lifecycle, so the camera stops when the dialog's view is
                // destroyed.
                provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: Exception) {
                // Any failure while binding, including one from providerFuture.get, ends in the
                // same toast and dismissal.
                cameraFailed(e)
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun cameraFailed(e: Exception) {
        Log.d(TAG, "Camera failed: ${e.localizedMessage}")
        Toast.makeText(requireContext(), getString(R.string.camera_error), Toast.LENGTH_LONG).show()
        dismiss()
    }

    /**
     * Decodes the frame's luminance plane; a frame without a QR code is dropped.
     */
    fun analyze(image: ImageProxy) {
        try {
            // Plane 0 of the default YUV_420_888 analysis format is luminance, which is all ZXing
            // needs.
            val plane = image.planes[0]
            val buffer = plane.buffer
            // The whole remaining buffer is copied, row padding included.
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            // Data width is rowStride rather than width so padded rows line up, and the crop at
            // 0,0 of width by height drops the padding. A 640-pixel row stored with a 704-byte
            // stride is read as 704 wide and cropped back to 640.
            val source = PlanarYUVLuminanceSource(
                bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false
            )
            // decodeWithState reuses the reader's configured hints and throws NotFoundException
            // when the frame holds no QR code.
            val text = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            // Delivery is posted to the main thread because dismiss and the listener touch the UI
            // there.
            ContextCompat.getMainExecutor(requireContext()).execute {
                if (!scanned && isAdded) {
                    scanned = true
                    dismiss()
                    listener.onQrCodeScanned(text)
                }
            }
        } catch (e: NotFoundException) {
            // No QR code in this frame
        } finally {
            // Each frame must be closed for CameraX to deliver the next one, whether decoding
            // succeeded or not.
            image.close()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis thread once the fragment is gone; it is not restarted.
        analysisExecutor.shutdown()
    }
}
