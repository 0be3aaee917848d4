/*
 * Dialog that shows one image and a cancel control. Cancel dismisses the dialog, while tapping the
 * image notifies an optional join listener and leaves the dialog open.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.raltenex.dsth.R;
import com.squareup.picasso.Picasso;

public class FirstOpenDialog extends Dialog{


    OnClickJoinListener onClickJoinListener;

    /**
     * The click handler reads this field at tap time, so setting the listener after construction
     * still takes effect.
     */
    public void setOnClickJoinListener(OnClickJoinListener onClickJoinListener) {
        this.onClickJoinListener = onClickJoinListener;
    }

    public FirstOpenDialog(Context context) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.dialog_firstopen);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView iv = (ImageView) findViewById(R.id.iv);

            // Picasso decodes the drawable off the main thread and sets it into the ImageView when
            // ready.
            Picasso.with(context).load(R.drawable.dialog_firstopen)
                    .into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping the image does nothing.
                if (onClickJoinListener!=null){
                    onClickJoinListener.onclickJoin();
                }
            }
        });

    }



    public interface OnClickJoinListener {

        void onclickJoin();
    }
}
