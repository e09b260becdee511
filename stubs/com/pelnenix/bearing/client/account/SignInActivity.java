/*
 * Stand-in: the sign-in service is not rebuilt here. This activity shows one button that signs the
 * user in (stores the sign-in) and closes.
 */
package com.pelnenix.bearing.client.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.model.AppSetting;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button signIn = new Button(this);
        signIn.setId(R.id.sign_in_button);
        signIn.setText(R.string.sign_in_button);
        signIn.setOnClickListener(view -> {
            AppSetting.saveSettingValueForName(Boolean.TRUE.toString(), AuthenticationHelper.AUTHENTICATED_SETTING);
            finish();
        });
        setContentView(signIn);
    }
}
