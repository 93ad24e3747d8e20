/*
 * Shows a layout under a black status bar, and its frame takes focus on any touch, pulling focus
 * away from whichever child held it. The touch listener returns false, so the touch is not
 * consumed and the frame's normal handling still runs.
 */
package com.almevo.dttool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class WXActivity extends AppCompatActivity {

    private FrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        layout = findViewById(R.id.framelayout_wx);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                layout.setFocusable(true);
                layout.setFocusableInTouchMode(true);
                layout.requestFocus();
                return false;
            }
        });
    }
}
