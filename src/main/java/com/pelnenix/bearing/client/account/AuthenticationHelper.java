package com.pelnenix.bearing.client.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.model.AppSetting;

/**
 * The user's sign-in, kept as the app setting "authenticated" so that a seeded database can sign
 * a user in; "attendee_profile_hidden" tells whether the signed-in attendee hides their profile.
 */
public class AuthenticationHelper {
    public static final String AUTHENTICATED_SETTING = "authenticated";

    public static boolean isAuthenticated() {
        // parseBoolean is true only for "true", in any letter case. A null or missing value reads
        // as signed out.
        return Boolean.parseBoolean(AppSetting.getSettingValueForName(AUTHENTICATED_SETTING));
    }

    public static boolean isProfileHidden() {
        // The same rule applies: only "true", in any case, means hidden.
        return Boolean.parseBoolean(AppSetting.getSettingValueForName("attendee_profile_hidden"));
    }

    public static Intent buildLoginIntent(Context context, String eventOid) {
        // The "event_oid" extra may be null, as it is when an activity asks for the login page.
        return new Intent(context, SignInActivity.class).putExtra("event_oid", eventOid);
    }

    public static void redirectToLoginPage(String eventOid) {
        Context context = ApplicationDelegate.getContext();
        // NEW_TASK is required because an application context, not an activity, starts the sign-in
        // screen.
        context.startActivity(buildLoginIntent(context, eventOid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens the sign-in screen from the activity, as a new task and clearing the activities above it when asked.
     */
    public static void redirectActivityToLoginPage(Activity activity, boolean newTask, boolean clearTop) {
        // This variant passes no event.
        Intent intent = buildLoginIntent(activity, null);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }
}
