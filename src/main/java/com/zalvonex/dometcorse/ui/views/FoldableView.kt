/*
 * Shows one schedule's date and its time slots as a grid of buttons, and opens or closes that grid
 * with a short animation when the card is tapped. The constructor inflates the layout, formats the
 * date, wires the card's click and builds the grid through drawSlots. expandSlotsView and
 * hideSlots animate the grid container's height and the padding view's height, rotate the arrow,
 * and flip mState. The click handler reads mState to choose the next action. Slot taps are passed
 * to the OnFoldebaleViewClickListener given to the constructor.
 */
package com.zalvonex.dometcorse.ui.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.data.datamodels.responses.Schedule
import com.zalvonex.dometcorse.helpers.FontsHelper
import com.zalvonex.dometcorse.ui.appointments.scheduleSelection.OnFoldebaleViewClickListener
import com.zalvonex.dometcorse.utils.UiUtils
import java.text.ParseException
import java.text.SimpleDateFormat

class FoldableView @Throws(ParseException::class) @JvmOverloads constructor (context: Context, schedule: Schedule, listener: OnFoldebaleViewClickListener, state: FoldableState = FoldableState.Unfolded) : ConstraintLayout(context)  {

    /**
     * Used as the number of buttons in each grid row.
     */
    private val numberOfRows = 4
    /**
     * Duration in milliseconds of each height animation.
     */
    private val animationDuration = 200L

    lateinit var linesContainer: LinearLayout
    lateinit var padding: View
    private lateinit var arrowButton: ImageButton

    @SuppressLint("SimpleDateFormat")
    val backFormat = SimpleDateFormat("dd/MM/yyyy")

    @SuppressLint("SimpleDateFormat")
    val displayingFormat = SimpleDateFormat("EEEE d MMMM")

    /**
     * expandSlotsView sets this to Folded and hideSlots sets it to Unfolded, so Folded marks the
     * open grid.
     */
    var mState = FoldableState.Unfolded


    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.foldable_view, this, true)

        // The state argument only seeds mState; it does not open or close the grid here.
        mState = state

        val dateView = findViewById<TextView>(R.id.date)!!
        linesContainer = findViewById(R.id.linesContainer)!!
        arrowButton = findViewById(R.id.arrow)!!
        arrowButton.setBackgroundResource(R.drawable.ic_arrow_top)
        padding = findViewById(R.id.padding)!!


        // In the Unfolded state a tap first notifies the listener, then opens the grid; in the
        // Folded state a tap closes it.
        setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if(mState == FoldableState.Folded)  {
                    hideSlots()
                } else if(mState == FoldableState.Unfolded) {
                    listener.onViewClicked(this@FoldableView)
                    expandSlotsView()
                }
            }
        })

        schedule.date?.let {
            val oldDate = backFormat.parse(it)

            oldDate?.let {date ->
                val newDate = displayingFormat.format(date)
                // capitalize upper-cases only the first letter of the formatted date, which begins
                // with the weekday name.
                dateView.text = newDate.capitalize()
            }
        }

        drawSlots(schedule, listener)
    }


    /**
     * Animates the padding view's height from start to end pixels, asking for a new layout on each
     * frame.
     */
    private fun animatePadding(start: Int, end: Int){
        val animator = ValueAnimator.ofInt(start, end).setDuration(animationDuration)
        animator.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animatedValue = animation!!.animatedValue as Int
                padding.layoutParams.height = animatedValue
                padding.requestLayout()
            }

        })

        val animatorSet = AnimatorSet()
        animatorSet.setInterpolator(AccelerateDecelerateInterpolator())
        animatorSet.play(animator)
        animatorSet.start()
    }

    fun drawSlots(schedule: Schedule, listener: OnFoldebaleViewClickListener) {
        // Rows needed to hold all slots, rounded up: 6 slots give ceil(6 / 4.0) = 2 rows; null
        // slots give 0 and no rows.
        val lineNumber = schedule.slots?.size?.let { Math.ceil((it / numberOfRows.toDouble())).toInt() } ?: 0
        for (row in 0 until lineNumber) {
            val lineContainer = LinearLayout(context)
            val paramsContainer = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPx(context, 44))
            paramsContainer.setMargins(UiUtils.convertDpToPx(context, 3), UiUtils.convertDpToPx(context, 6), UiUtils.convertDpToPx(context, 0), UiUtils.convertDpToPx(context, 6))
            lineContainer.layoutParams = paramsContainer
            lineContainer.orientation = LinearLayout.HORIZONTAL

            for(column in 0 until numberOfRows) {
                // Flat slot position in the grid: row 1, column 2 gives 1 * 4 + 2 = 6.
                val index = row * numberOfRows + column
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                params.weight = 1f
                val button = Button(context)
                button.setBackgroundResource(R.drawable.button_foldable_view_unselected_state)
                params.setMargins(10,0,10,0)
                button.layoutParams = params
                button.textSize = 16F
                button.typeface = FontsHelper.getRobotoRegular(context)
                button.tag = index
                // Uniform text auto-sizing is only available from API 26 (O).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    button.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                }
                button.setTextColor(androidx.core.content.ContextCompat.getColorStateList(context, R.color.PrimaryLightColor))

                // Cells past the last slot stay invisible, so their space is kept and the visible
                // buttons keep equal widths; with 6 slots, indexes 6 and 7 are hidden.
                if(index < schedule.slots?.size ?: 0) {
                    button.text = schedule.slots?.get(index)?.startTime
                }else {
                    button.visibility = View.INVISIBLE
                }

                // A tap restyles only this button as selected and passes the schedule, the button
                // and the slot at its index to the listener; a null slot is not passed on.
                button.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        button.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
                        button.setBackgroundResource(R.drawable.button_foldable_view_slected_state)

                        schedule.slots?.let{

                            it[index]?.let { slot -> listener.onSlotClicked(schedule, button, slot) }
                        }
                    }

                })

                lineContainer.addView(button)
            }

            linesContainer.addView(lineContainer)
        }
    }


    fun expandSlotsView() {
        padding.visibility = View.VISIBLE
        // The arrow turns to 180 degrees while opening and back to 0 while closing.
        arrowButton.animate().rotation(180f).start()

        mState = FoldableState.Folded
        // The container is measured to learn its full height, then given a height of 0 so that it
        // grows from nothing.
        linesContainer.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val targetHeight = linesContainer.measuredHeight
        linesContainer.layoutParams.height = 0
        val animator = ValueAnimator.ofInt(linesContainer.measuredHeight, targetHeight)
        animator.interpolator = AccelerateInterpolator()
        animator.duration = animationDuration

        animator.addUpdateListener( object: ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val layoutHeight = linesContainer.layoutParams
                // Height follows the animation fraction: at fraction 0.5 with a 200 px target, the
                // container is 100 px tall.
                layoutHeight.height = (targetHeight * animation!!.animatedFraction).toInt()
                linesContainer.setLayoutParams(layoutHeight)
            }
        })
        animator.addListener( object: AnimatorListenerAdapter() {
            // At the end the height is set back to WRAP_CONTENT instead of keeping the fixed
            // animated value.
            override fun onAnimationEnd(animation: Animator) {
                val layoutHeight = linesContainer.layoutParams
                layoutHeight.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        })
        animator.start()

        // Padding grows from 0 to 15 px alongside the grid.
        animatePadding(0,15)
    }

    fun hideSlots() {
        arrowButton.animate().rotation(0f).start()

        mState = FoldableState.Unfolded
        linesContainer.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Height animates from the measured height plus 12 px down to 0, set directly on the
        // layout params on each frame.
        val animator = ValueAnimator.ofInt((linesContainer.measuredHeight) + 12, 0).setDuration(animationDuration)

        animator.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animatedValue = animation!!.animatedValue as Int
                linesContainer.layoutParams.height = animatedValue
                linesContainer.requestLayout()
            }
        })

        val animatorSet = AnimatorSet()
        animatorSet.setInterpolator(AccelerateDecelerateInterpolator())
        animatorSet.play(animator)
        animatorSet.start()

        // Padding shrinks back from 15 to 0 px at the same time.
        animatePadding(15,0)
    }
}
