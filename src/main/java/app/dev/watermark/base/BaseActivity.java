package app.dev.watermark.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the app's screens; they use only what AppCompatActivity gives.
 */
public class BaseActivity extends AppCompatActivity {
}
