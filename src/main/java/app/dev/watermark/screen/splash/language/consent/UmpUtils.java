package app.dev.watermark.screen.splash.language.consent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import d.b.a.d.a_2;
import d.b.a.d.c_2;
import d.b.a.d.d_2;
import d.b.a.d.f_2;

/**
 * Runs the consent information update, then always hands control back through nextFunction,
 * whether the update and form loading succeed or fail.
 */
public class UmpUtils {

    @SuppressLint("HardwareIds")
    public static void initConsent(Activity activity, Runnable nextFunction, boolean isDebug, boolean isEea) {
        Log.i("umpUtils", "init: ");
        a_2 consentParams = new a_2
                .a_3(activity)
                .a();

        d_2.a_2 configBuilder = new d_2.a_2();
        configBuilder.b(consentParams);
        configBuilder.c(false);
        d_2 config = configBuilder.a();

        c_2 consentInformation = f_2.a(activity);
        // The extra call on the consent information object happens only in debug runs.
        if (isDebug) {
            consentInformation.a();
        }
        // Both callbacks end in nextFunction.run(), so the caller moves on even when consent
        // cannot be gathered.
        consentInformation.b(activity, config, () -> {
                    f_2.b(activity, formError -> {
                                consentInformation.c();
                                c_2.c_3 status = c_2.c_3.REQUIRED;
                                nextFunction.run();
                            }
                    );
                },
                consentError -> {
                    // The error text is only shown briefly; it does not stop the flow.
                    Toast.makeText(activity, consentError.a(), Toast.LENGTH_SHORT).show();
                    nextFunction.run();
                });
    }
}
