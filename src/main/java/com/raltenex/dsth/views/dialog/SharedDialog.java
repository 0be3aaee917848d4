/*
 * Displays a single image in a dialog whose close button dismisses it, and setType chooses which
 * drawable fills the image after construction.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.raltenex.dsth.R;

public class SharedDialog extends Dialog {
    /**
     * Holds the last value passed to setType, including values that match no image.
     */
    private int type;

    private ImageView    sharedIv;
    private RadioButton  closeBtn;

    public SharedDialog(@NonNull Context context) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.view_shared);
        sharedIv  = (ImageView)findViewById(R.id.shared_image_ive);
        closeBtn = (RadioButton) findViewById(R.id.shared_close_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setType(int t){
        type   = t;
        // 0 selects the coupons drawable and 1 the success drawable. Any other value leaves
        // whatever image is already shown.
        switch (t){
            case 0: sharedIv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shared_coupons)); break;
            case 1: sharedIv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shared_success)); break;
        }
    }
}
