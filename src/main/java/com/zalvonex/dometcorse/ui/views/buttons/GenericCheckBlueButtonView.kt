/*
 * Shows one of three children at a time inside a relative layout: a title, a progress bar, or a
 * check mark. setTitleMode shows the title and enables the view. setLoadingMode shows the spinner,
 * disables the view and logs a tap event. stopAnimationAndShowCheck then swaps the spinner for the
 * check. Loading only hides the title and does not clear it, so text() still returns the last
 * title, and that is the title the analytics event reports.
 */
package com.zalvonex.dometcorse.ui.views.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.AbstractActivity
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager

class GenericCheckBlueButtonView : RelativeLayout {
    private lateinit var mCheck: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mLoader: ProgressBar

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.view_equilibre_form_button, this)
        mCheck = findViewById(R.id.check)!!
        mTitle = findViewById(R.id.text)!!
        mLoader = findViewById(R.id.progress_bar)!!
    }

    /**
     * Uses the visible fragment's class name as the screen name, or an empty string when no
     * fragment is visible; contexts that are not an AbstractActivity log nothing.
     */
    private fun logIntoAnalytics(){
        if (context is AbstractActivity){
            val visibleFragment = (context as AbstractActivity).getVisibleFragment()
            var fragmentName =""
            if (visibleFragment == null){
                fragmentName = ""
            }else{
                fragmentName = visibleFragment.javaClass.simpleName
            }

            AnalyticsManager.getInstance().logEvent(
                "tap_button",
                hashMapOf(
                    "button_title" to text(),
                    "screen_name" to fragmentName
                )
            )
        }
    }

    fun setLoadingMode() {
        mLoader.visibility = View.VISIBLE
        mTitle.visibility = View.GONE
        mCheck.visibility = View.GONE
        // Disabling here blocks repeated taps while loading; only setTitleMode turns the view back
        // on.
        isEnabled = false
        logIntoAnalytics()
    }

    fun setTitleMode(title: String) {
        mCheck.visibility = View.GONE
        mLoader.visibility = View.GONE
        mTitle.visibility = View.VISIBLE
        mTitle.text = title
        isEnabled = true
    }

    /**
     * Leaves isEnabled untouched, so after setLoadingMode the view stays disabled while the check
     * is showing.
     */
    fun stopAnimationAndShowCheck() {
        mCheck.visibility = View.VISIBLE
        mLoader.visibility = View.GONE
        mTitle.visibility = View.GONE
    }

    fun text() = mTitle.text.toString()
}
