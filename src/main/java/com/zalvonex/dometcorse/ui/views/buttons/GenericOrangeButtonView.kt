/*
 * Switches an orange button between a visible title and a loader, both inflated into a constraint
 * layout by init. setLoadingMode hides the title and logs a tap event. The event's button title
 * comes from getText, which still reads the hidden label. Unlike the other two buttons here, this
 * class never changes the enabled state, so it does not block taps during loading.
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

class GenericOrangeButtonView : ConstraintLayout {
    /**
     * The JvmName annotations give Java callers the accessors getmTitle and setmTitle in place of
     * the default getMTitle and setMTitle, and likewise for mLoader below.
     */
    @get:JvmName("getmTitle")
    @set:JvmName("setmTitle")
    var mTitle: TextView? = null

    @get:JvmName("getmLoader")
    @set:JvmName("setmLoader")
    var mLoader: ProgressBar? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        init()
    }

    /**
     * The findViewById results are stored without checks; a missing child only shows up later, as
     * a NullPointerException from the !! in getText or in the mode setters.
     */
    private fun init() {
        inflate(context, R.layout.generic_orange_button_with_loader, this)
        mTitle = findViewById(R.id.title)
        mLoader = findViewById(R.id.loader)
    }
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
                    "button_title" to getText(),
                    "screen_name" to fragmentName
                )
            )
        }
    }
    /**
     * Reads the label directly, so it returns the title even while loading, because loading hides
     * the label without clearing it.
     */
    fun getText(): String = mTitle!!.text.toString()

    fun setLoadingMode() {
        mLoader!!.visibility = View.VISIBLE
        mTitle!!.visibility = View.GONE
        logIntoAnalytics()
    }

    fun setTitleMode(title: String?) {
        mLoader!!.visibility = View.GONE
        mTitle!!.visibility = View.VISIBLE
        mTitle!!.text = title
    }
}
