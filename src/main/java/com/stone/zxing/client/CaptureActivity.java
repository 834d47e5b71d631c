package com.stone.zxing.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvoto.android.R;

/**
 * The QR code screen of the side menu (its entry is hidden). Plainest form: the capture layout with
 * its title and tip; the back button closes it.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_activity_capture);
        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
