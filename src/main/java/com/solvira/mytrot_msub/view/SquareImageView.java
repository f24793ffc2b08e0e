/*
 * Makes an ImageView square: after the normal measure pass, the measured width is reused as the
 * height. For example, a 200px-wide view in a grid cell becomes 200px tall, whatever its image or
 * layout height.
 */
package com.solvira.mytrot_msub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }
 
    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
