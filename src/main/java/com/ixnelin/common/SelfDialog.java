/*
 * Extends the one-button dialog with a no button. Its caption and listener are set before the
 * dialog is shown and applied when it is created.
 */
package com.ixnelin.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixnelin.milizu.R;

public class SelfDialog extends SelfDialog2 {
    String noStr;
    onNoOnclickListener noOnclickListener;

    public SelfDialog(Context context) {
        super(context);
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        noStr = text;
        noOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which sets the layout and hides btn_no, so this makes the
        // button visible again.
        Button no = findViewById(R.id.btn_no);
        no.setVisibility(View.VISIBLE);
        no.setText(noStr);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog; closing it is left to the listener.
                noOnclickListener.onNoClick();
            }
        });
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
