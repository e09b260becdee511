/*
 * Builds an AlertDialog from a title, message, up to three button texts, an optional body layout,
 * an icon and a custom title, all held in instance fields, and sends button clicks to a
 * DialogOnClickListener delegate. Callers create one with the constructor or a buildDialog
 * factory, fill the texts with a setArguments overload, set the delegate, then show it.
 * onCreateDialog reads the fields at that moment. Texts, layout and icon survive recreation
 * through onSaveInstanceState and onCreate, but the delegate does not, so a host that is recreated
 * must find the fragment by its tag and call setDelegate again.
 */
package com.pelnenix.bearing.client.eventguide.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;

public class AlertDialogFragment extends DialogFragment
{
    /**
     * Holds the view inflated from layoutResID so subclasses can reach its children; it stays null
     * when no layout is set.
     */
    protected View rootView;
    /**
     * Zero means a text-only dialog; any other value is inflated as the dialog body.
     */
    private int layoutResID;
    protected int iconResID;
    private String title;
    private String msg;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    /**
     * Layout resource for a TextView used as the custom title; zero keeps the builder's standard
     * title.
     */
    private int customTitleView;

    /**
     * Receives button clicks; when it is null, a click only closes the dialog.
     */
    protected DialogOnClickListener onClickDelegate;

    public static AlertDialogFragment newInstance()
    {
        return new AlertDialogFragment();
    }

    /**
     * Optional.<br>
     * Defaults to none. Shows a text-only view.
     */
    public void setView(int layoutResId)
    {
        this.layoutResID = layoutResId;
    }

    public void setDelegate(DialogOnClickListener onClickDelegate)
    {
        this.onClickDelegate = onClickDelegate;
    }
    
    public DialogOnClickListener getDelegate()
    {
        return onClickDelegate;
    }

    /**
     * A zero icon and a zero custom title mean onCreateDialog applies neither.
     */
    public AlertDialogFragment()
    {
        this.iconResID = 0;
        this.customTitleView = 0;
    }

    public void setArguments(String title, String msg, String positiveButton)
    {
        setArguments(title, msg, positiveButton, null);
    }

    public void setArguments(String title, String msg, String positiveButton, String negativeButton) {
        setArguments(title, msg, positiveButton, negativeButton, null);
    }

    /**
     * Replaces all five texts, nulls included, so a null text removes that button; for example,
     * the four-argument form leaves neutralText null and the dialog shows two buttons. None of
     * these overloads touch the Fragment arguments bundle.
     */
    public void setArguments(String title, String msg, String positiveButton, String negativeButton, String neutralButton)
    {
        this.title = title;
        this.msg = msg;
        this.positiveText = positiveButton;
        this.negativeText = negativeButton;
        this.neutralText = neutralButton;
    }

    /**
     * Uses the shared OK and Cancel strings as the positive and negative buttons.
     */
    public void setArgumentsWithDefaultButtons(int titleId, int msgId)
    {
        setArguments(titleId, msgId, R.string.universal_ok, R.string.universal_cancel);
    }

    public void setArguments(int titleId, int msgId, int positiveButtonId) {
        setArguments(titleId, msgId, positiveButtonId, -1);
    }

    public void setArguments(int titleId, int msgId, int positiveButtonId, int negativeButtonId)
    {
        setArguments(titleId, msgId, positiveButtonId, negativeButtonId, -1);
    }

    /**
     * Here -1 means leave the field as it is rather than clear it, so the three-id form sets the
     * title, message and positive text and keeps any negative or neutral text set earlier. Strings
     * come from the application context, so this can run before the fragment is attached.
     */
    public void setArguments(int titleId, int msgId, int positiveButtonId,
            int negativeButtonId, int neutralButtonId)
    {
        Context context = ApplicationDelegate.getContext();
        if (titleId != -1) {
            title = context.getString(titleId);
        }

        if (msgId != -1) {
            msg = context.getString(msgId);
        }

        if (positiveButtonId != -1) {
            positiveText = context.getString(positiveButtonId);
        }

        if (negativeButtonId != -1) {
            negativeText = context.getString(negativeButtonId);
        }

        if (neutralButtonId != -1) {
            neutralText = context.getString(neutralButtonId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the values saved by onSaveInstanceState; on a first creation the values set
        // through setArguments stay as they are.
        if (savedInstanceState != null)
        {
            title = savedInstanceState.getString("title");
            msg = savedInstanceState.getString("message");

            positiveText = savedInstanceState.getString("positiveButtonText");
            negativeText = savedInstanceState.getString("negativeButtonText");
            neutralText = savedInstanceState.getString("neutralButtonText");

            layoutResID = savedInstanceState.getInt("layoutResID");
            // getInt returns zero for a missing key, which matches the zero values that
            // onSaveInstanceState does not write.
            iconResID = savedInstanceState.getInt("iconResID");
        }
    }

    @Override
    @NonNull
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (title != null) {
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (layoutResID != 0)
        {
            rootView = inflater.inflate(layoutResID, null);
            builder.setView(rootView);
        }

        if (iconResID != 0)
        {
            builder.setIcon(iconResID);
        }

        // One listener serves all three buttons and picks the delegate method from the button
        // constant. The delegate is read at click time, so a setDelegate call made after show
        // still takes effect.
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case Dialog.BUTTON_POSITIVE:
                        if (getDelegate() != null) {
                            getDelegate().doPositiveClick(AlertDialogFragment.this);
                        }
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        if (getDelegate() != null) {
                            getDelegate().doNegativeClick(AlertDialogFragment.this);
                        }
                        break;
                    case Dialog.BUTTON_NEUTRAL:
                        if (getDelegate() != null) {
                            getDelegate().doNeutralClick(AlertDialogFragment.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // A button is added only when its text is non-null.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, buttonListener);
        }

        if (negativeText != null) {
            builder.setNegativeButton(negativeText, buttonListener);
        }

        if (neutralText != null) {
            builder.setNeutralButton(neutralText, buttonListener);
        }

        // The inflated TextView replaces the builder's title and is given the same title text.
        if (customTitleView != 0){
            TextView titleView = (TextView) inflater.inflate(customTitleView, null);
            builder.setCustomTitle(titleView);
            titleView.setText(title);
        }

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Zero values are left out because restoring reads a missing key back as zero anyway.
        if (layoutResID != 0)
            outState.putInt("layoutResID", layoutResID);
        if (iconResID != 0)
            outState.putInt("iconResID", iconResID);

        outState.putString("title", title);
        outState.putString("message", msg);

        outState.putString("positiveButtonText", positiveText);
        outState.putString("negativeButtonText", negativeText);
        outState.putString("neutralButtonText", neutralText);
    }

    @Override
    public void onDestroyView()
    {
        // For a retained instance the dismiss message is cleared, so tearing down the view sends
        // no dismiss for a dialog that the fragment keeps.
        if(getDialog() != null && getRetainInstance())
        {
            getDialog().setDismissMessage(null);
        }
        
        super.onDestroyView();
    }

    /**
     * Gives a single-button dialog: the negative and neutral ids go in as -1, so those texts stay
     * null.
     */
    public static AlertDialogFragment buildDialog(int titleResId, int msgResId, int buttonTextResId,
            DialogOnClickListener delegate)
    {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDelegate(delegate);
        dialog.setArguments(titleResId, msgResId, buttonTextResId);

        return dialog;
    }

    public static AlertDialogFragment buildDialog(String titleString, String msgString,
            String positiveButtonString, String negativeButtonString, DialogOnClickListener delegate)
    {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDelegate(delegate);
        dialog.setArguments(titleString, msgString, positiveButtonString, negativeButtonString);

        return dialog;
    }

    /**
     * When isCancelable is false, back presses and outside taps cannot close the dialog, so the
     * buttons are the only way out.
     */
    public static AlertDialogFragment buildDialog(int titleResId, int msgResId, int positiveButtonResId,
                                                  int negativeButtonResId, DialogOnClickListener delegate, boolean isCancelable)
    {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDelegate(delegate);
        dialog.setArguments(titleResId, msgResId, positiveButtonResId, negativeButtonResId);
        dialog.setCancelable(isCancelable);

        return dialog;
    }

    public static AlertDialogFragment buildDialog(int titleResId, int msgResId,
            int positiveButtonResId, int negativeButtonResId, DialogOnClickListener delegate) {
        return buildDialog(titleResId, msgResId, positiveButtonResId, negativeButtonResId, delegate, true);
    }

    /**
     * Does nothing when there is no activity. Unlike show(FragmentManager), it does not look for
     * an existing fragment tagged alertDialog, so each call adds a new dialog.
     */
    public static void buildAndShowDialog(int titleResId, int msgResId, int buttonTextResId,
            FragmentActivity fragmentActivity, DialogOnClickListener delegate)
    {
        if (fragmentActivity == null) return;
        
        AlertDialogFragment dialog = buildDialog(titleResId, msgResId, buttonTextResId, delegate);

        dialog.show(fragmentActivity.getSupportFragmentManager(), "alertDialog");
    }

    public static void buildAndShowDialog(int titleResId, int msgResId, int positiveButtonResId,
                                          int negativeButtonResId, FragmentActivity fragmentActivity, DialogOnClickListener delegate)
    {
        if (fragmentActivity == null) return;
        
        AlertDialogFragment dialog = buildDialog(titleResId, msgResId, positiveButtonResId,
                                                 negativeButtonResId, delegate);

        dialog.show(fragmentActivity.getSupportFragmentManager(), "alertDialog");
    }

    /**
     * Only the positive click must be handled; negative and neutral clicks do nothing by default.
     */
    public static abstract class DialogOnClickListener
    {
        public abstract void doPositiveClick(AlertDialogFragment dialog);
        public void doNegativeClick(AlertDialogFragment dialog)
        {
            // Allow this to be optional -- not required to be overridden
        }

        public void doNeutralClick(AlertDialogFragment dialog) {

        }
    }

    /**
     * Shows the dialog under the tag alertDialog only when no fragment with that tag is present,
     * so a second call while one is open does nothing. DialogFragment.show(transaction, tag)
     * commits the transaction itself.
     */
    public void show(FragmentManager fragmentManager)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("alertDialog");
        if (prev == null) show(transaction, "alertDialog");

    }
    
    /**
     * Takes effect only if it is set before onCreateDialog runs.
     */
    public void setCustomTitleView(int resID) {
        customTitleView = resID;
    }
}
