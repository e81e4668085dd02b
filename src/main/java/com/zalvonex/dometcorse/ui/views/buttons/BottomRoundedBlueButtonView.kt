/*
 * Wraps a title label and a progress bar in a constraint layout that shows either a title or a
 * spinner. All three constructors lead to the three-argument one, which inflates the layout and
 * binds both children. setTitleMode writes the title to the label and also stores it in mText.
 * setLoadingMode blanks the label but still reports that stored title to analytics, together with
 * the visible fragment's class name. Because mText is lateinit, setTitleMode must run before
 * setLoadingMode or text().
 */
package com.zalvonex.dometcorse.ui.views.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.AbstractActivity
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager

class BottomRoundedBlueButtonView : ConstraintLayout {
    private lateinit var mTitle: TextView
    private lateinit var mLoader: ProgressBar
    /**
     * Keeps the last title so that it survives setLoadingMode clearing the label.
     */
    private lateinit var mText: String

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        init()
    }

    /**
     * Logs only when the view's context is an AbstractActivity; with any other context, a tap
     * sends nothing.
     */
    private fun logIntoAnalytics(){
        if (context is AbstractActivity){
            val visibleFragment = (context as AbstractActivity).getVisibleFragment()
            val fragmentName = visibleFragment.javaClass.simpleName
            sendTapButtonTag(mText, fragmentName)
        }
    }
    private fun sendTapButtonTag(buttonTitle: String, screenName: String){
        AnalyticsManager.getInstance().logEvent(
            "tap_button",
            hashMapOf(
                "button_title" to buttonTitle,
                "screen_name" to screenName
            )
        )
    }

    fun init() {
        inflate(context, R.layout.botton_rounded_blue_button_with_loader, this)
        mTitle = findViewById(R.id.text_title)!!
        mLoader = findViewById(R.id.progress_bar)!!
    }

    fun setLoadingMode() {
        // Clearing the label leaves mText unchanged, so the analytics call below still receives
        // the title.
        mTitle.text = ""
        mLoader.visibility = View.VISIBLE
        logIntoAnalytics()
    }

    fun setTitleMode(title: String) {
        mLoader.visibility = View.GONE
        mTitle.text = title
        mText = title
    }

    fun text() = mText

    /**
     * Enables or disables the whole view and swaps the title's background drawable to match, so
     * the look follows the enabled state.
     */
    fun toggleBackground(action: Boolean) {
        isEnabled = action
        mTitle.setBackgroundResource(
            when (action) {
                true -> R.drawable.reset_password_button_shape
                false -> R.drawable.reset_password_desable_button
            }
        )
    }
}
