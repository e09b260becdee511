/*
 * Shows the result of an app version check as a dialog inside this host activity, reading an
 * AppVersionCheckerResponse from the intent extra keyJsonResponse. The activity hands the response
 * to an AppVersionCheckerDialog through its arguments, and the dialog picks its buttons and its
 * exit behaviour from the response status. A NOTICE dialog offers cancel and update and, when
 * dismissed, finishes only this activity. An UNSUPPORTED dialog offers update only and ignores
 * outside taps; when dismissed, it stops background services and finishes every activity in the
 * task's affinity.
 */
package com.pelnenix.bearing.client.eventguide.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.global.helper.PreferencesHelper;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.navigation.access.NullIntentException;
import com.pelnenix.bearing.client.startup.AppVersionCheckerResponse;

public class AppVersionCheckerDialogActivity extends FragmentActivity {
    /**
     * Kept so that onDestroy can tell whether the response was UNSUPPORTED.
     */
    AppVersionCheckerResponse.Status dialogType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppVersionCheckerResponse response = getIntent().getParcelableExtra("keyJsonResponse");
        dialogType = response.getStatus();

        boolean hasConfiguredBackgroundActivity = getIntent().getBooleanExtra("keyTransparentBackground", false);

        // && binds before ||, so the theme is set whenever no transparent background was
        // configured, and also for an UNSUPPORTED response when the activity is being recreated.
        if (!hasConfiguredBackgroundActivity || dialogType == AppVersionCheckerResponse.Status.UNSUPPORTED && savedInstanceState != null) {
            setTheme(R.style.cc_Bearing_EventDirectory);
        }

        // After recreation the fragment manager restores the dialog under this tag, so returning
        // here avoids showing a second copy.
        if(getSupportFragmentManager().findFragmentByTag("tagAppVersionCheckerDialog") != null){
            return;
        }
        AppVersionCheckerDialog.newInstance(response).show(getSupportFragmentManager(), "tagAppVersionCheckerDialog");
    }

    @Override
    protected void onDestroy() {
        // Background services are stopped for an UNSUPPORTED response whenever this activity is
        // destroyed, in addition to the dialog's own stop on dismissal.
        if (dialogType == AppVersionCheckerResponse.Status.UNSUPPORTED) {
            ApplicationDelegate.stopAllBackgroundServices(this);
        }
        super.onDestroy();
    }

    public static class AppVersionCheckerDialog extends DialogFragment {

        /**
         * The response travels in the arguments bundle so that it survives recreation of the
         * fragment.
         */
        static AppVersionCheckerDialog newInstance(AppVersionCheckerResponse response) {
            AppVersionCheckerDialog dialog = new AppVersionCheckerDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("keyJsonResponse", response);
            dialog.setArguments(bundle);
            return dialog;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AppVersionCheckerResponse response = getArguments().getParcelable("keyJsonResponse");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(response.getTitle())
                    .setMessage(response.getMessage());

            switch (response.getStatus()) {
                // NOTICE records that the notice was shown, adds a cancel button, then falls
                // through to UNSUPPORTED to add the update button as well. UNSUPPORTED gets only
                // the update button, and any other status gets no buttons.
                case NOTICE:
                    PreferencesHelper.setHasShownAppVersionCheckerNoticeDialog(true);
                    builder.setNegativeButton(R.string.universal_cancel, null);
                case UNSUPPORTED:
                    builder.setPositiveButton(R.string.app_version_checker_update_button,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Without a download URL, the click only closes the dialog.
                                    if (TextUtils.isEmpty(response.getDownloadUrl())) {
                                        return;
                                    }
                                    openAppStore(getActivity(), response.getDownloadUrl());
                                }
                            });
                default:
                    break;
            }

            return builder.create();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            AppVersionCheckerResponse response = getArguments().getParcelable("keyJsonResponse");
            // An UNSUPPORTED dialog cannot be closed by tapping outside it.
            if (response.getStatus() == AppVersionCheckerResponse.Status.UNSUPPORTED) {
                getDialog().setCanceledOnTouchOutside(false);
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            // Clears the dismiss message so that tearing down the view sends no dismiss for this
            // dialog.
            if (getDialog() != null) {
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            AppVersionCheckerResponse response = getArguments().getParcelable("keyJsonResponse");
            // Statuses other than UNSUPPORTED and NOTICE leave the activity open.
            switch (response.getStatus()) {
                case UNSUPPORTED:
                    if (getActivity() != null) {
                        ApplicationDelegate.stopAllBackgroundServices(getActivity());
                        getActivity().finishAffinity();
                    }
                    break;
                case NOTICE:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        }

        /**
         * If no intent can be built for the URL, the NullIntentException is swallowed and nothing
         * is launched.
         */
        private void openAppStore(Context context, String url) {
            IntentBuilder intentBuilder = new IntentBuilder();
            Intent intent;
            try {
                intent = intentBuilder.buildIntentFromUrl(context, url);
                startActivity(intent);
            } catch (NullIntentException ignored) {
            }

        }
    }
}
