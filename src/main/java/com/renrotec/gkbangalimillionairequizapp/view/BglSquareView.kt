/*
 * A RelativeLayout is kept square by measuring with the height constraint on both axes, and its
 * first eight children are resized once after layout. Each constructor posts the same block, which
 * runs after layout so height is known. With at least eight children, children 0–3 become squares
 * half the height, and children 4–7 become squares 60% of that size; for example, a height of 400
 * gives 200 px and 120 px. Children past index 7 keep their own params, and with fewer than eight
 * children nothing changes.
 */
package com.renrotec.gkbangalimillionairequizapp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class BglSquareView: RelativeLayout {

     constructor(context: Context) : super(context){
         // Posted because height is still 0 during construction; the block runs only once, so
         // later size changes do not resize the children again.
         post{
             if(childCount>=8){
                 // The integer height is halved into a float and truncated by toInt below, e.g.
                 // 401 gives 200.5 and then 200.
                 val minOf = height / 2f
                 for(i in 0..3){
                     val childView=getChildAt(i)
                     val params = childView.layoutParams
                     params.height=minOf.toInt()
                     params.width=minOf.toInt()
                 }
                 // Sixty percent of the half height: 200.5 gives 120.3, stored as 120.
                 val child=minOf*60/100f
                 for(i in 4..7){
                     val childView=getChildAt(i)
                     val params = childView.layoutParams
                     params.height=child.toInt()
                     params.width=child.toInt()
                 }
                 // The params were changed in place, so a new layout pass applies them.
                 requestLayout()
             }
         }
     }

    /**
     * Same posted block as the first constructor; any change to the sizing has to be repeated in
     * all four constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        post{
            if(childCount>=8){
                val minOf = height / 2f
                for(i in 0..3){
                    val childView=getChildAt(i)
                    val params = childView.layoutParams
                    params.height=minOf.toInt()
                    params.width=minOf.toInt()
                }
                val child=minOf*60/100f
                for(i in 4..7){
                    val childView=getChildAt(i)
                    val params = childView.layoutParams
                    params.height=child.toInt()
                    params.width=child.toInt()
                }
                requestLayout()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs, defStyleAttr){
        post{
            if(childCount>=8){
                val minOf = height / 2f
                for(i in 0..3){
                    val childView=getChildAt(i)
                    val params = childView.layoutParams
                    params.height=minOf.toInt()
                    params.width=minOf.toInt()
                }
                val child=minOf*60/100f
                for(i in 4..7){
                    val childView=getChildAt(i)
                    val params = childView.layoutParams
                    params.height=child.toInt()
                    params.width=child.toInt()
                }
                requestLayout()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes:Int) : super(context,attrs, defStyleAttr,defStyleRes){
        post{
            if(childCount>=8){
                val minOf = height / 2f
                for(i in 0..3){
                    val childView=getChildAt(i)
                    val params = childView.layoutParams
                    params.height=minOf.toInt()
                    params.width=minOf.toInt()
                }
                val child=minOf*60/100f
                for(i in 4..7){
                    val childView=getChildAt(i)
                    val params = childView.layoutParams
                    params.height=child.toInt()
                    params.width=child.toInt()
                }
                requestLayout()
            }
        }
    }
    // Height spec used for both dimensions to keep the view square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec from the parent is discarded, so the measured width follows the height
        // constraint rather than the width offered.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }
}
