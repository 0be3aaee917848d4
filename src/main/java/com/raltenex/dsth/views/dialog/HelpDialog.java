/*
 * Fills a help sheet whose figures depend on a product's currency code. The constructor inflates
 * the layout, looks up the text views, wires the dismiss button and sets a fixed styled deposit
 * line. setProductContract must then be called to fill the per-currency rates, a worked price
 * example and the point-size line. The currency name it picks is shared by its last three writes.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltenex.dsth.R;

public class HelpDialog extends Dialog {
    private String productContract;
    /**
     * The display name chosen by setProductContract. It stays null until a recognised code
     * arrives.
     */
    private String currency;

    private TextView currencyTv;
    private TextView textView0;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView70;
    private TextView textView8;
    private TextView textView9;

    private RadioButton dismissBtn;

    public HelpDialog(@NonNull Context context) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.view_help);

        currencyTv = (TextView) findViewById(R.id.dialog_currency_tv);

        textView0 = (TextView) findViewById(R.id.help_text0);
        textView1 = (TextView) findViewById(R.id.help_text1);
        textView2 = (TextView) findViewById(R.id.help_text2);
        textView3 = (TextView) findViewById(R.id.help_text3);
        textView4 = (TextView) findViewById(R.id.help_text4);
        textView5 = (TextView) findViewById(R.id.help_text5);
        textView6 = (TextView) findViewById(R.id.help_text6);
        textView7 = (TextView) findViewById(R.id.help_text7);
        textView70 = (TextView) findViewById(R.id.help_text70);
        textView8 = (TextView) findViewById(R.id.help_text8);
        textView9 = (TextView) findViewById(R.id.help_text9);

        dismissBtn = (RadioButton) findViewById(R.id.dialog_dismiss_btn);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The string is ten characters long. The span from 5 to 10 covers the bracketed part after
        // 元 and draws it at an absolute 16 pixels, while the amount keeps the view's own text
        // size.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("1000元(可过夜)");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(16), 5, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView2.setText(spannableStringBuilder);
    }

    public void setProductContract(String contract) {
        productContract = contract;
        // Switching on a null contract throws NullPointerException. Only six codes are recognised.
        // For any other code the views keep their earlier text and currency keeps its previous
        // value, so on a first call with an unknown code the equals check below throws because
        // currency is still null.
        switch (productContract) {
            case "JPY": {
                currency = "日元";
                textView3.setText("0.035元/点");
                textView4.setText("0.8元/点");
                textView5.setText("26.50元/点");

                // The points are the quote difference divided by the point size: 112.507 − 112.618
                // = −0.111, which at 0.001 per point is −111. Then 111 × 0.8 = 88.8 per item, and
                // × 2 items = 177.6.
                textView7.setText("112.618买涨, 112.507退定");
                textView70.setText(Html.fromHtml("浮动点数<font color='#FF0000'>-111</font>点"));
                textView8.setText("111点 x 0.8元 = 88.8");
                textView9.setText("88.8 x 2件 = 177.6元");
                break;
            }
            case "EUR": {
                currency = "欧元";
                textView3.setText("0.35元/点");
                textView4.setText("8.00元/点");
                textView5.setText("26.50元/点");

                // The same arithmetic at 0.0001 per point: 1.1792 − 1.1761 = 0.0031, which is 31
                // points. Then 31 × 8.00 = 248, and 248 × 2 = 496.
                textView7.setText("1.1761买涨, 1.1792退定");
                textView70.setText(Html.fromHtml("浮动点数<font color='#FF0000'>31</font>点"));
                textView8.setText("31点 x 8.00元 = 248");
                textView9.setText("248 x 2件 = 496元");
                break;
            }
            case "GBP": {
                currency = "英国";
                textView3.setText("0.35元/点");
                textView4.setText("8.00元/点");
                textView5.setText("26.50元/点");

                textView7.setText("1.3120买涨, 1.3189退定");
                textView70.setText(Html.fromHtml("浮动点数<font color='#FF0000'>69</font>点"));
                textView8.setText("69点 x 8.00元 = 552");
                textView9.setText("552 x 2件 = 1104元");
                break;
            }
            case "AUD": {
                currency = "澳元";
                textView3.setText("0.45元/点");
                textView4.setText("8.00元/点");
                textView5.setText("26.50元/点");

                textView7.setText("0.7718买涨, 0.7768退定");
                textView70.setText(Html.fromHtml("浮动点数<font color='#FF0000'>50</font>点"));
                textView8.setText("50点 x 8.00元 = 400");
                textView9.setText("400 x 2件 = 800元");
                break;
            }
            case "NZD": {
                currency = "新西兰";
                textView3.setText("0.45元/点");
                textView4.setText("8.00元/点");
                textView5.setText("26.50元/点");

                textView7.setText("0.7019买涨, 0.7090退定");
                textView70.setText(Html.fromHtml("浮动点数<font color='#FF0000'>71</font>点"));
                textView8.setText("71点 x 8.00元 = 568");
                textView9.setText("568 x 2件 = 1136元");
                break;
            }
            case "CAD": {
                currency = "加元";
                textView3.setText("0.35元/点");
                textView4.setText("5.00元/点");
                textView5.setText("26.50元/点");

                // Here the second quote is lower: 1.2828 − 1.2880 = −0.0052, so the coloured
                // figure is −52. The multiplication uses 52: 52 × 5.00 = 260, and × 2 = 520.
                textView7.setText("1.2880买涨, 1.2828退定");
                textView70.setText(Html.fromHtml("浮动点数<font color='#FF0000'>-52</font>点"));
                textView8.setText("52点 x 5.00元 = 260");
                textView9.setText("260 x 2件 = 520元");
                break;
            }
        }

        // The point size is chosen by the display name, not the code. Only the JPY branch gets
        // 0.001 per point, and every other recognised currency gets 0.0001, which matches the
        // four-decimal quotes above.
        if (currency.equals("日元")) {
            currencyTv.setText(currency + ": 指数0.001=1点");
        } else {
            currencyTv.setText(currency + ": 指数0.0001=1点");
        }
        // The quantity of 2 here is the same multiplier used in each branch's final line.
        textView6.setText(currency + " 【300元商品2件】");
    }
}
