/*
 * Shows a list of expandable questions and answers in a RecyclerView through FaqAdapter, built
 * from string resources by buildFaqItems. ButterKnife.bind routes clicks on the pro button and the
 * feedback row to onViewClicked via FAQActivity_ViewBinding, while the back arrow is wired by
 * hand. The pro button opens the purchase screen, and the feedback row composes an email to the
 * support addresses. The screen's opening and each of these clicks are logged to Firebase
 * Analytics.
 */
package app.dev.watermark.screen.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.util.AppConstants;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends AppCompatActivity {
	private FirebaseAnalytics analytics;

	/**
	 * The list order differs from the variable order: the screen shows w_06, w_07, w_01, 11, w_04,
	 * w_05, w_02, then w_03.
	 */
	private List<FaqItem> buildFaqItems() {
		List<FaqItem> items = new ArrayList<>();

		FaqItem item1 = new FaqItem(getString(R.string.question_w_06), getString(R.string.answer_w_06));
		FaqItem item2 = new FaqItem(getString(R.string.question_w_07), getString(R.string.answer_w_07));
		FaqItem item3 = new FaqItem(getString(R.string.question_w_01), getString(R.string.answer_w_01));
		FaqItem item4 = new FaqItem(getString(R.string.question_w_02), getString(R.string.answer_w_02));
		FaqItem item5 = new FaqItem(getString(R.string.question_w_03), getString(R.string.answer_w_03));
		FaqItem item6 = new FaqItem(getString(R.string.question_11), getString(R.string.answer_11));
		FaqItem item7 = new FaqItem(getString(R.string.question_w_04), getString(R.string.answer_w_04));
		FaqItem item8 = new FaqItem(getString(R.string.question_w_05), getString(R.string.answer_w_05));

		items.add(item1);
		items.add(item2);
		items.add(item3);
		items.add(item6);
		items.add(item7);
		items.add(item8);
		items.add(item4);
		items.add(item5);

		return items;
	}

	private void onBackClicked(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f_a_q);
		ButterKnife.bind(this);
		// analytics is assigned here, before any click can reach onViewClicked, which relies on it
		// being non-null.
		analytics = FirebaseAnalytics.getInstance(this);
		analytics.logEvent("scr_FAQ_open", new Bundle());

		findViewById(R.id.img_back).setOnClickListener(this::onBackClicked);

		RecyclerView reFAQ = findViewById(R.id.reFAQ);

		FaqAdapter adapter = new FaqAdapter();

		reFAQ.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		reFAQ.setAdapter(adapter);

		// setItems does not notify the adapter, so the list has to be set here in onCreate, before
		// the first layout pass reads getItemCount.
		adapter.setItems(buildFaqItems());
	}

	@OnClick({R.id.btn_pro, R.id.layout_feedback})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_pro:
				analytics.logEvent("scr_FAQ_click_iap", new Bundle());
				Intent intent = new Intent(this, IAPActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_feedback:
				analytics.logEvent("scr_FAQ_click_btn_Help", new Bundle());
				try {
					// setPackage limits the mail intent to a single app; if that app is absent,
					// startActivity throws and the catch shows the retry toast instead of
					// crashing.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_EMAIL, AppConstants.supportEmails);
					i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ask_for_help_faq));
					i.setType("message/rfc822");
					i.setPackage("com.google.android.gm");
					String prefix = getString(R.string.hi_thank_you) + "\n\n";
					i.putExtra(Intent.EXTRA_TEXT, prefix + getString(R.string.problem_suggestions));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
