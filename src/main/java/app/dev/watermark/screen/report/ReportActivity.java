/*
 * Collects a feedback report made of four toggleable reason labels, free text and optional photos,
 * then hands it to a mail app. Toggling a reason stores its label text, or an empty string when
 * switched off, and hides maskSubmit once any reason is on. Picked images return through
 * onActivityResult, where their Uris are kept for attachment and their decoded bitmaps go to a
 * horizontal preview list. Submitting builds the mail body from the selected reasons and the text,
 * and logs one analytics event per reason. The return from the mail app opens a thank-you sheet
 * whose buttons close the screen.
 */
package app.dev.watermark.screen.report;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseActivity;

import app.dev.watermark.util.AppConstants;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.report1)
    TextView report1;
    @BindView(R.id.report2)
    TextView report2;
    @BindView(R.id.report3)
    TextView report3;
    @BindView(R.id.report4)
    TextView report4;
    @BindView(R.id.maskSubmit)
    View maskSubmit;
    @BindView(R.id.pickerImage)
    View pickerImage;
    @BindView(R.id.imvBug)
    ImageView imvBug;
    @BindView(R.id.tvSubmit)
    View tvSubmit;
    @BindView(R.id.edt_content)
    EditText edtContent;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.reSelectPhoto)
    RecyclerView reSelectPhoto;

    /**
     * Each flag records whether its reason label is selected. The matching text field holds the
     * label text while selected and "" otherwise, and submitFeedback tests only the text.
     */
    boolean reason1Checked = false;
    boolean reason2Checked = false;
    boolean reason3Checked = false;
    boolean reason4Checked = false;
    private String reason1Text = "";
    private String reason2Text = "";
    private String reason3Text = "";
    private String reason4Text = "";

    private SelectedPhotoAdapter photoAdapter;
    /**
     * Passed to the photo adapter by reference, so removing a preview there also removes it from
     * this list.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Content Uris of the picked images, attached to the mail. Each new pick appends to this list.
     */
    ArrayList<Uri> photoUris = new ArrayList<>();

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_report_open", new Bundle());
        setupListeners();
        setupPhotoList();
    }

    private void setupPhotoList() {
        photoAdapter = new SelectedPhotoAdapter();

        reSelectPhoto.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        reSelectPhoto.setAdapter(photoAdapter);
    }

    private void updateSubmitVisibility() {
        if (reason1Checked || reason2Checked || reason3Checked || reason4Checked) {
            maskSubmit.setVisibility(View.INVISIBLE);
        } else {
            maskSubmit.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        imgBack.setOnClickListener(v -> finish());

        report1.setOnClickListener(v -> {
            // Each tap flips the selection and swaps the background between the selected and plain
            // drawables. The other three reasons follow the same pattern.
            reason1Checked = !reason1Checked;
            if (reason1Checked) {
                reason1Text = report1.getText().toString();
                report1.setBackgroundResource(R.drawable.bg_submit);
            } else {
                reason1Text = "";
                report1.setBackgroundResource(R.drawable.bg_item_report);
            }
            updateSubmitVisibility();
        });

        report2.setOnClickListener(v -> {
            reason2Checked = !reason2Checked;
            if (reason2Checked) {
                reason2Text = report2.getText().toString();
                report2.setBackgroundResource(R.drawable.bg_submit);
            } else {
                reason2Text = "";
                report2.setBackgroundResource(R.drawable.bg_item_report);
            }
            updateSubmitVisibility();
        });

        report3.setOnClickListener(v -> {
            reason3Checked = !reason3Checked;
            if (reason3Checked) {
                reason3Text = report3.getText().toString();
                report3.setBackgroundResource(R.drawable.bg_submit);
            } else {
                reason3Text = "";
                report3.setBackgroundResource(R.drawable.bg_item_report);
            }
            updateSubmitVisibility();
        });

        report4.setOnClickListener(v -> {
            reason4Checked = !reason4Checked;
            if (reason4Checked) {
                reason4Text = report4.getText().toString();
                report4.setBackgroundResource(R.drawable.bg_submit);
            } else {
                reason4Text = "";
                report4.setBackgroundResource(R.drawable.bg_item_report);
            }
            updateSubmitVisibility();
        });

        pickerImage.setOnClickListener(v -> pickImages(v));

        tvSubmit.setOnClickListener(v -> submitFeedback(v));
    }

    private void pickImages(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE lets the picker return several images, which arrive as clip data in
        // onActivityResult under request code 990.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 990);
        }catch (ActivityNotFoundException e){
            // Thrown when no app can handle the request, in which case the user gets a toast
            // instead.
            Toast.makeText(this,getString(R.string.save_image_lib_no_gallery),Toast.LENGTH_SHORT).show();
        }
    }

    private void submitFeedback(View v) {
        try {
            String content = "";
            // Example: with reasons 1 and 3 selected and "hi" typed, the body becomes "+ label1\n+
            // label3\n\nhi", where label1 and label3 stand for the two reason labels' text.
            if (!reason1Text.equals("")) {
                analytics.logEvent("scr_report_can_not_watermark", new Bundle());
                content += "+ " + reason1Text + "\n";
            }
            if (!reason2Text.equals("")) {
                analytics.logEvent("scr_report_lots_of_ads", new Bundle());
                content += "+ " + reason2Text + "\n";
            }
            if (!reason3Text.equals("")) {
                analytics.logEvent("scr_report_more_features", new Bundle());
                content += "+ " + reason3Text + "\n";
            }
            if (!reason4Text.equals("")) {
                analytics.logEvent("scr_report_other", new Bundle());
                content += "+ " + reason4Text + "\n";
            }
            // The typed text always follows a blank line, even when no reason is selected or the
            // text is empty.
            content += "\n" + edtContent.getText().toString();
            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, AppConstants.supportEmails);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Watermark Photos Feedback");
            emailIntent.setType("message/rfc822");
            // Restricts the intent to the one package named here. If that package cannot take it,
            // the start throws and the catch below ends the method with no message.
            emailIntent.setPackage("com.google.android.gm");
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            // Images are attached only when at least one was picked.
            if (photoUris != null && photoUris.size() > 0) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, photoUris);
            }
            // Started for result with code 103, so the return from the mail app triggers the
            // thank-you sheet whether or not a mail was sent.
            startActivityForResult(emailIntent, 103);
        } catch (Exception e) {

        }
    }

    private void showThankYouDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_thank_feedback, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        View imvClose = view.findViewById(R.id.imvClose);
        View tvOk = view.findViewById(R.id.tvok);
        // Both the close icon and the OK button dismiss the sheet and then finish the activity.
        imvClose.setOnClickListener(v -> onThankYouCloseClick(bottomSheetDialog, v));
        tvOk.setOnClickListener(v -> onThankYouOkClick(bottomSheetDialog, v));
    }

    private void onThankYouOkClick(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        finish();
    }

    private void onThankYouCloseClick(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with code 990 adds images. Code 103 is handled below whatever the
        // result code.
        if (resultCode == RESULT_OK && requestCode == 990) {
            try{
                // Several picks arrive as clip data with more than one item. Otherwise the single
                // Uri is read from getData, so a one-item clip goes to the else branch.
                if (data.getClipData() != null && data.getClipData().getItemCount() != 1) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        photoUris.add(imageUri);
                        // Decodes at full size with default options. An exception or
                        // OutOfMemoryError jumps to the catch below and skips setBitmaps.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri), null,
                                new BitmapFactory.Options());
                        bitmaps.add(bitmap);
                    }
                } else {
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()),
                            null, new BitmapFactory.Options());
                    bitmaps.add(bitmap);
                    photoUris.add(data.getData());
                }
                // Passes the same list each time, so the preview shows every image picked so far.
                photoAdapter.setBitmaps(bitmaps);
            }catch (Exception | OutOfMemoryError e){

            }
        } else if (requestCode == 103) {
            showThankYouDialog();
        }
    }
}
