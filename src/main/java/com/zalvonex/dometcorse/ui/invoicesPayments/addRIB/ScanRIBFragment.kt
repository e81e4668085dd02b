/*
 * Drives a camera scan of a bank document. onCreateView builds the presenter, looks up the views
 * and prepares a CameraSource backed by a TextRecognizer, which starts once the preview surface
 * exists and asks for the camera permission first if needed. Pressing the scan button installs a
 * detection processor that hands the recognized text to the presenter, while a seven-second
 * progress bar runs. The shared holder and iban fields are written on the UI thread and read when
 * the bar ends. A success or failure is reported to the listener once, after which the listener is
 * cleared.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer

import kotlin.properties.Delegates

class ScanRIBFragment : BaseFragment(), ScanRIBProtocol.View {

    /**Properties*/
    private lateinit var loadingButton: ConstraintLayout
    private lateinit var progressBar: View
    private lateinit var mPresenter: ScanRIBPresenter<ScanRIBFragment>
    private lateinit var surfaceView: SurfaceView
    private lateinit var startScanButton: Button
    /**
     * Set only through newInstance, so a fragment built any other way reports to nobody. It is
     * cleared after the first success or failure report so that no second result reaches the
     * caller.
     */
    private var listener: ScanListener? = null
    /**
     * Delegates.notNull throws IllegalStateException if this is read before it is assigned. That
     * happens when the recognizer is not operational and startCameraSource returns early.
     */
    private var mCameraSource: CameraSource by Delegates.notNull()
    private var textRecognizer: TextRecognizer by Delegates.notNull()
    private val PERMISSION_REQUEST_CAMERA = 100
    /**
     * Last values extracted from the detections. They stay empty until a frame yields them and are
     * passed along even in failure reports.
     */
    private var iban: String = ""
    private var holder: String = ""
    private var timerHandler = Handler()

    /**Functions*/
    companion object {
        // Duration in milliseconds of the progress bar; the end of the bar is the deadline for the
        // scan.
        private const val progressBarTimeout = 7000L
        // Stores the listener, which a plain constructor call would leave null.
        fun newInstance(listener: ScanListener): ScanRIBFragment {
            val scanRIBFragment = ScanRIBFragment()
            scanRIBFragment.listener = listener
            return scanRIBFragment
        }
    }

    private fun goToAddRIBFragment() {
        // Drops any callbacks still queued on the handler before navigating away.
        timerHandler.removeCallbacksAndMessages(null)
        (activity as? DrawerActivity)?.showAddRIBsFragment()
    }

    private fun requestForPermission() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
    }

    private fun startCameraSource() {

        textRecognizer = TextRecognizer.Builder(context).build()

        // Without an operational recognizer, neither the camera source nor the surface callback is
        // set up, so no preview starts and mCameraSource stays unassigned.
        if (!textRecognizer.isOperational) return

        // Requests a 1280x1024 back-camera preview at 2 frames per second; each frame goes to the
        // recognizer this source was built with.
        mCameraSource = CameraSource.Builder(context, textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 1024)
                .setAutoFocusEnabled(true).setRequestedFps(2.0f).build()

        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            @SuppressLint("MissingPermission")
            override fun surfaceCreated(holder: SurfaceHolder) {
                // Starting the camera can throw. Any exception is reported as FAIL and the screen
                // is left.
                try {
                    if (isCameraPermissionGranted()) {
                        mCameraSource.start(surfaceView.holder)
                    } else {
                        // If the user grants access, the camera is started later in
                        // onRequestPermissionsResult.
                        requestForPermission()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    goToAddRIBFragment()
                    listener?.scanFinishedWithFailure(ScanRIBPresenter.ScanningError.FAIL, this@ScanRIBFragment.holder, iban)
                    listener = null
                }
            }

            // Stops frames when the preview surface goes away; the source itself is released in
            // onDestroyView.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                mCameraSource.stop()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }
        })
    }

    private fun startRecognizer() {
        // Installed only when the scan button is pressed, so detections are handled from then on.
        textRecognizer.setProcessor(object : Detector.Processor<TextBlock> {
            override fun release() {
            }

            override fun receiveDetections(detections: Detector.Detections<TextBlock>) {

                val items: SparseArray<TextBlock> = detections.detectedItems

                // Frames with no text leave holder and iban unchanged.
                if (items.size() <= 0) return

                // receiveDetections runs off the main thread. Posting to a view moves the
                // extraction and the field writes onto the UI thread, where onAnimationEnd also
                // reads them.
                startScanButton.post {

                    /* Collect the detected text blocks to look for a holder and an IBAN */
                    val array = mutableListOf<String>("")
                    val stringBuilder = StringBuilder()
                    // Each block's full text, which may span several lines, is added as one entry.
                    // The presenter splits lines itself for the holder but compares whole blocks
                    // for the IBAN.
                    for (i in 0 until items.size()) {
                        val item = items.valueAt(i)
                        stringBuilder.append(item.value)
                        stringBuilder.append("\n")
                        array.add(item.value)
                    }

                    // Each non-empty frame overwrites both values, so a later frame without an
                    // IBAN clears an IBAN found earlier.
                    holder = mPresenter.extractHolder(array)
                    iban = mPresenter.extractIBAN(array)

                    // The listener is cleared after reporting, so when the progress animation ends
                    // later it reports nothing further.
                    if (holder.isNotEmpty() && iban.isNotEmpty()) {
                        goToAddRIBFragment()
                        listener?.scanFinishedWithSuccess(holder, iban)
                        listener = null
                    }
                }
            }
        })
    }

    fun isCameraPermissionGranted(): Boolean {
        // Uses context!!, so calling this while the fragment is detached throws.
        return ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_rib
    }

    /**Override functions*/
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        mPresenter = ScanRIBPresenter()
        // The presenter is attached here, before any extraction call can reach it.
        mPresenter.onAttach(this)

        // The views are looked up before startCameraSource, which registers a callback on
        // surfaceView.
        return rootView?.apply {
            surfaceView = findViewById(R.id.surface_camera_preview)!!
            startScanButton = findViewById(R.id.scan_you_rib_button)!!
            loadingButton = findViewById(R.id.loading_button)!!
            progressBar = findViewById(R.id.progress_bar)!!

            startCameraSource()

            startScanButton.setOnClickListener {

                startRecognizer()
                loadingButton.visibility = View.VISIBLE
                startScanButton.visibility = View.GONE

                // Animates the bar's width from 0 to the loading button's current width over 7000
                // ms. With the accelerate-decelerate interpolator, a 600-pixel button reaches 300
                // pixels at 3500 ms.
                val progressAnimator = ValueAnimator.ofInt(0, loadingButton.width).setDuration(progressBarTimeout)
                progressAnimator.addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Int

                    progressBar.layoutParams.width = value
                    progressBar.requestLayout()
                }
                val set = AnimatorSet()
                set.interpolator = AccelerateDecelerateInterpolator()

                set.play(progressAnimator)
                set.start()

                // Registered after start but long before the seven-second run ends, so the end
                // callback still fires.
                set.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        if (holder.isNotEmpty() && iban.isNotEmpty()) {
                            goToAddRIBFragment()
                            listener?.scanFinishedWithSuccess(holder, iban)
                            listener = null
                        } else {
                            // Maps partial results to a reason: holder only gives JUST_HOLDER,
                            // IBAN only gives JUST_IBAN, and neither gives FAIL.
                            val reason = when {
                                holder.isNotEmpty() && iban.isEmpty() -> ScanRIBPresenter.ScanningError.JUST_HOLDER
                                holder.isEmpty() && iban.isNotEmpty() -> ScanRIBPresenter.ScanningError.JUST_IBAN
                                else -> ScanRIBPresenter.ScanningError.FAIL
                            }
                            goToAddRIBFragment()
                            listener?.scanFinishedWithFailure(reason, holder, iban)
                            listener = null
                        }

                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}

                })
            }
        }
    }

    /**Lifecycle*/
    override fun onDestroyView() {
        // Releasing the camera source also releases its detector; when no camera source was
        // built, the recognizer is released on its own.
        runCatching { mCameraSource.release() }.onFailure { runCatching { textRecognizer.release() } }
        super.onDestroyView()
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Only the camera request code is handled here; other codes go to the base implementation.
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA -> {
                // An empty result array means the request was interrupted and is treated like a
                // denial. Only the first entry is checked, since one permission was requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (isCameraPermissionGranted()) {
                            // The request comes only from surfaceCreated, so the surface already
                            // exists by this point.
                            mCameraSource.start(surfaceView.holder)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        goToAddRIBFragment()
                        listener?.scanFinishedWithFailure(ScanRIBPresenter.ScanningError.FAIL, holder, iban)
                        listener = null
                    }
                } else {
                    // A denial ends the scan with FAIL and leaves the screen.
                    goToAddRIBFragment()
                    listener?.scanFinishedWithFailure(ScanRIBPresenter.ScanningError.FAIL, holder, iban)
                    listener = null
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

}
