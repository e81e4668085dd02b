/*
 * Draws a step indicator for a multi-step flow: it inflates its layout, sets a title, and builds a
 * row of circles joined by lines, all styled from XML attributes. When no attribute set is given,
 * only the inflated layout is shown.
 */
package com.zalvonex.dometcorse.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvonex.dometcorse.R

class StepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.step_view, this, true)


        attrs?.let {
            val attributesArray = context.obtainStyledAttributes(it, R.styleable.step_view_attributes, defStyleAttr, defStyleRes)

            // Attributes are read by position: index 2 is the title text resource, index 1 the
            // number of steps and index 0 the selected step.
            val text = resources.getText(attributesArray.getResourceId(2, 0))
            findViewById<TextView>(R.id.title)!!.text = text

            val imagesContainer = findViewById<LinearLayout>(R.id.images_container)!!

            val imagesNumber = attributesArray.getInteger(1, 0)
            val selectedStep = attributesArray.getInteger(0, 0)
            // The array is recycled only after all three values have been read.
            attributesArray.recycle()

            // Circles up to and including the selected step are dark. A line is dark only when it
            // follows a circle before the selected step, and no line follows the last circle.
            // Example: with 4 steps and step 2 selected, the circles are dark, dark, light, light
            // and the lines are dark, light, light.
            for (i in 1..imagesNumber) {
                val circle = ImageView(context)
                val line = ImageView(context)

                val circleImage = if (i <= selectedStep) R.drawable.ic_step_view_dark_blue_circle else R.drawable.ic_step_view_light_blue_circle
                circle.setImageResource(circleImage)

                val lineImage = if (i >= selectedStep) R.drawable.ic_step_view_light_blue_line else R.drawable.ic_step_view_dark_blue_line
                line.setImageResource(lineImage)

                imagesContainer.addView(circle)

                if (i != imagesNumber) {
                    line.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    imagesContainer.addView(line)
                }
            }
        }
    }

}
