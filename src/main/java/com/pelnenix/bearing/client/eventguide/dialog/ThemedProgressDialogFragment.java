/*
 * Shows a non-cancelable progress dialog that is either indeterminate or determinate, with an
 * optional title and one of two colour themes. Callers set type, style and title before the dialog
 * is created, because onCreateDialog reads them once to pick the layout and theme. After that,
 * setProgress and setTitle update the live views if they exist, or only store the value for the
 * next dialog build. The fields are also written into the saved state and read back in onCreate,
 * so the dialog is rebuilt the same way after recreation.
 */
package com.pelnenix.bearing.client.eventguide.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelnenix.bearing.R;
import com.pelnenix.view.util.ProgressUtil;

public class ThemedProgressDialogFragment extends DialogFragment {

    // The default style is "EVENT"
    private Style style = Style.EVENT;

    // The default type is "INDETERMINATE"
    private Type type = Type.INDETERMINATE;

    // The default title is null
    private String title = null;

    // The default percentage is 0
    private int percentage = 0;

    private TextView message;
    private ProgressBar progressBar;
    private TextView progressPercent;
    private TextView progressNumber;

    /**
     * Kept on the fragment so that a dialog built later still gets the listener through the
     * builder.
     */
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, which is why onDestroyView
        // detaches the dialog's dismiss message.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes the enum names, so valueOf gets a valid name back
            // on restore.
            style = Style.valueOf(savedInstanceState.getString("style"));
            type = Type.valueOf(savedInstanceState.getString("type"));
            title = savedInstanceState.getString("title");
            percentage = savedInstanceState.getInt("progress");
        }
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("style", style.name());
        outState.putString("type", type.name());
        outState.putString("title", title);
        outState.putInt("progress", percentage);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout depends on type at creation time, so calling setType after the dialog exists
        // has no visible effect until the dialog is rebuilt.
        int progressDialogLayoutId = Type.INDETERMINATE.equals(getType()) ? R.layout.themed_progress_dialog : R.layout.themed_progress_dialog_determinate;
        View progressDialogView = View.inflate(getActivity(), progressDialogLayoutId, null);
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.ThemedProgressDialogTheme);
        progressDialogBuilder.setView(progressDialogView);
        progressDialogBuilder.setOnCancelListener(cancelListener);
        progressDialogBuilder.setCancelable(false);
        AlertDialog progressDialog = progressDialogBuilder.create();
        progressDialog.setCanceledOnTouchOutside(false);

        // Get pointers to views and apply style based on type.
        message = progressDialogView.findViewById(R.id.message);
        progressBar = progressDialogView.findViewById(R.id.progress);
        progressPercent = progressDialogView.findViewById(R.id.progress_percent);
        progressNumber = progressDialogView.findViewById(R.id.progress_number);

        // Determinate Progress Bar settings
        if (progressBar != null && progressPercent != null && progressNumber != null) {
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            // This reapplies the stored or restored value, for example 40 after recreation, to the
            // new views.
            setProgress(percentage);
        }

        // Title settings
        if (title != null) {
            // A title that was set before creation is shown here, assuming the layout provides the
            // message view.
            message.setText(title);
            message.setVisibility(View.VISIBLE);
        }

        // APP or EVENT Theme
        if (Type.INDETERMINATE.equals(getType()) && Style.APP.equals(getStyle())) {
            ProgressUtil.themeIndeterminateProgressBarWithAppTheme(progressBar);
        } else if (Type.INDETERMINATE.equals(getType()) && Style.EVENT.equals(getStyle())) {
            ProgressUtil.themeIndeterminateProgressBarWithEventTheme(progressBar);
        } else if (Type.DETERMINATE.equals(getType()) && Style.APP.equals(getStyle())) {
            ProgressUtil.themeDeterminateProgressBarWithAppTheme(progressBar);
        } else if (Type.DETERMINATE.equals(getType()) && Style.EVENT.equals(getStyle())) {
            ProgressUtil.themeDeterminateProgressBarWithEventTheme(progressBar);
        }
        return progressDialog;
    }

    @Override
    public void onDestroyView() {

        // disconnect dialog from DialogFragment if it is retained
        if (getDialog() != null && getRetainInstance()) {
            // Without this, dismissing the dialog as its view is destroyed would also dismiss the
            // retained fragment.
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        // Updates a dialog that already exists; otherwise the listener is applied at build time.
        if (getDialog() != null) {
            getDialog().setOnCancelListener(this.cancelListener);
        }
    }

    /**
     * The value is not clamped. With max 100, setProgress(40) sets the bar to 40 and formats 40,
     * and 40 with 100, into the two labels.
     */
    public void setProgress(int percentage) {
        this.percentage = percentage;
        if (progressBar != null && progressPercent != null && progressNumber != null) {
            progressBar.setProgress(percentage);
            progressPercent.setText(getString(R.string.progress_percent, percentage));
            progressNumber.setText(getString(R.string.progress_number, percentage, progressBar.getMax()));
        }
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
        // A null title is stored but leaves the current text unchanged.
        if (message != null && title != null) {
            message.setText(title);
        }
    }

    public enum Style {
        APP,
        EVENT
    }

    public enum Type {
        INDETERMINATE,
        DETERMINATE
    }
}
