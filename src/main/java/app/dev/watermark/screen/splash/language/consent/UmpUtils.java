/*
 * Runs the Google User Messaging Platform consent flow before the app goes on. It builds request
 * parameters, optionally resets stored consent, asks for a consent info update, and shows the
 * consent form when one is required. nextFunction is called after the form step or after a failed
 * update, so the caller's next step runs on both paths.
 */
package app.dev.watermark.screen.splash.language.consent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class UmpUtils {

    @SuppressLint("HardwareIds")
    public static void initConsent(Activity activity, Runnable nextFunction, boolean isDebug, boolean isEea) {
        Log.i("umpUtils", "init: ");
        ConsentDebugSettings consentParams = new ConsentDebugSettings
                .Builder(activity)
                .build();

        ConsentRequestParameters.Builder configBuilder = new ConsentRequestParameters.Builder();
        configBuilder.setConsentDebugSettings(consentParams);
        configBuilder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters config = configBuilder.build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // In debug runs the stored consent state is cleared first, so the update starts from
        // scratch on each launch.
        if (isDebug) {
            consentInformation.reset();
        }
        consentInformation.requestConsentInfoUpdate(activity, config, () -> {
                    // nextFunction runs whether or not formError is set.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                                consentInformation.getPrivacyOptionsRequirementStatus();
                                ConsentInformation.PrivacyOptionsRequirementStatus status = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                                nextFunction.run();
                            }
                    );
                },
                consentError -> {
                    // When the update fails, the error message is shown briefly and the flow still
                    // continues.
                    Toast.makeText(activity, consentError.getMessage(), Toast.LENGTH_SHORT).show();
                    nextFunction.run();
                });
    }
}
