package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout for layouts that the app styles.
 */
public class StyledLinearLayout extends LinearLayout {

    /**
     * Only the constructor used by layout inflation is provided.
     */
    public StyledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
