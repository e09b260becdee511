/*
 * Holds the four empty-state views found under a root view. A screen builds its empty state by
 * hiding all of them and then setting only the parts it needs. Each setter also makes its view
 * visible, so a part that is never set stays gone.
 */
package com.pelnenix.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.bearing.R;

/**
 * The empty-state views of a list screen: an icon, a title, a description and an action button.
 * Setting an element shows it.
 */
public class EmptyListViewHolder {
    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    private final Button actionButton;

    /**
     * The root must contain all four ids; a missing one leaves a null field, and a later call on
     * it fails.
     */
    public EmptyListViewHolder(View root) {
        icon = root.findViewById(R.id.empty_list_icon);
        title = root.findViewById(R.id.empty_list_title);
        description = root.findViewById(R.id.empty_list_description);
        actionButton = root.findViewById(R.id.empty_list_action_button);
    }

    public void hideAllElements() {
        // Uses GONE rather than INVISIBLE, so hidden parts take no layout space.
        icon.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        description.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
    }

    public void setIconDrawableRes(int drawableRes) {
        icon.setImageResource(drawableRes);
        icon.setVisibility(View.VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setDescriptionText(CharSequence text) {
        description.setText(text);
        description.setVisibility(View.VISIBLE);
    }

    public void setActionButtonText(CharSequence text) {
        actionButton.setText(text);
        actionButton.setVisibility(View.VISIBLE);
    }

    public void setActionButtonOnClickListener(View.OnClickListener listener) {
        // Setting only a listener also reveals the button, even before its text is set.
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(View.VISIBLE);
    }
}
