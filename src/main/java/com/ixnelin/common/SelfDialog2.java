/*
 * Keeps the title, message and button text in fields until onCreate copies them into the
 * selfdialog layout. The setters therefore take effect only when they are called before the dialog
 * is first created.
 */
package com.ixnelin.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixnelin.milizu.R;

// A dialog with a title, a message and one button; SelfDialog adds the second button.
public class SelfDialog2 extends Dialog {
    String titleStr, messageStr, yesStr;
    /**
     * Called on each yes click, so it must be set before the dialog is used; nothing here closes
     * the dialog.
     */
    onYesOnclickListener yesOnclickListener;

    public SelfDialog2(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        yesStr = text;
        yesOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selfdialog_layout);
        ((TextView) findViewById(R.id.tv_title)).setText(titleStr);
        ((TextView) findViewById(R.id.tv_message)).setText(messageStr);
        Button yes = findViewById(R.id.btn_yes);
        yes.setText(yesStr);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesOnclickListener.onYesClick();
            }
        });
        // Hidden by default; SelfDialog shows it again after this method returns.
        findViewById(R.id.btn_no).setVisibility(View.GONE);
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
