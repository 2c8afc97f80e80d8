/*
 * Assigns BillingModelWeekly's two @BindView text fields from the inflated layout when
 * ButterKnife.bind runs. Each lookup is required, so a missing id or a view of another type
 * throws.
 */
package app.dev.watermark.screen.freetrial;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class BillingModelWeekly_ViewBinding implements Unbinder {
  public BillingModelWeekly_ViewBinding(BillingModelWeekly target, View source) {
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price_free_trial, "field 'txtPrice'", TextView.class);
    target.txtTermsPrivacy = Utils.findRequiredViewAsType(source, R.id.txt_terms_privacy, "field 'txtTermsPrivacy'", TextView.class);
  }

  /**
   * Does nothing, so the fields stay assigned after unbinding.
   */
  @Override
  public void unbind() {
  }
}
