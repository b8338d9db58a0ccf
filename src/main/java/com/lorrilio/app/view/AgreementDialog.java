/*
 * Shows a modal consent dialog whose body is HTML text with two links built on HttpUrl.BASE.
 * onCreate calls init, which inflates the layout, binds the title, the text and the two buttons,
 * and passes the text through setTextLink. That step makes each link open WebActivity with the
 * link's address in the "url" extra. setTitle and the two listener setters use fields that init
 * assigns, so they work only after the dialog has been created, for example after show.
 */
package com.lorrilio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrilio.app.R;
import com.lorrilio.app.activity.WebActivity;
import com.lorrilio.app.http.HttpUrl;

public class AgreementDialog extends Dialog {
    private TextView tv_title,tv_text;
    private Button btn_yes;
    private Button btn_no;
    /**
     * Kept for inflating the layout and for starting WebActivity when a link is tapped.
     */
    private Context context;

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm();
    }

    public AgreementDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.agreement_dialog, null);
        setContentView(view);
        btn_yes = view.findViewById(R.id.btn_yes);
        btn_no = view.findViewById(R.id.btn_no);
        tv_title = view.findViewById(R.id.tv_title);
        tv_text = view.findViewById(R.id.tv_text);
        // Without LinkMovementMethod, taps never reach the clickable spans, so the links would
        // show but do nothing.
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());


        // The two anchors point at article pages with ids 4 and 5 under HttpUrl.BASE; setTextLink
        // turns them into in-app links.
        tv_text.setText(setTextLink(context,"亲，请您务必认真阅读、充分理解“用户协议”和“隐私政策”的各项条款，包括但不限于：为向您提供内容分享、系统个性化等服务，我们需要收集您的操作日志、设备信息等个人信息。您可以通过阅读<a href='"+HttpUrl.BASE+"index/details/article_detail?id=4'>《用户协议》</a>与<a href='"+HttpUrl.BASE+"index/Details/article_detail?id=5'>《隐私政策》</a>了解详细信息。如您同意，请点击“同意”开始接受我们的服务。"));

    }



    /**
     * tv_title is null until init has run, so calling this before the dialog is created throws
     * NullPointerException.
     */
    public void setTitle(String str) {
        tv_title.setText(str);
    }


    public void setBtnYesClicklistener(
            View.OnClickListener clickListener) {
        btn_yes.setOnClickListener(clickListener);
    }

    public void setBtnNoClicklistener(
            View.OnClickListener clickListener) {
        btn_no.setOnClickListener(clickListener);
    }

    /**
     * Parses htmlText and swaps each URLSpan for a ClickableSpan over the same range. If the
     * parsed result is not a SpannableStringBuilder, the raw string is wrapped unparsed, so any
     * tags would show literally.
     */
    public SpannableStringBuilder setTextLink(Context context, String htmlText) {
        SpannableStringBuilder htmlSpannable;
        if (!TextUtils.isEmpty(htmlText)) {
            Spanned spanned;
            // FROM_HTML_MODE_COMPACT needs API 24; older releases use the deprecated one-argument
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(htmlText,
                        Html.FROM_HTML_MODE_COMPACT);
            } else {
                spanned = Html.fromHtml(htmlText);
            }
            if (spanned instanceof SpannableStringBuilder) {
                htmlSpannable = (SpannableStringBuilder) spanned;
                URLSpan[] urlSpans = htmlSpannable.getSpans(0,
                        htmlSpannable.length(), URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    // Replace each link with a span that opens it in the in-app web page
                    for (final Object span : urlSpans) {
                        // Start and end are read before removeSpan, because once a span is removed
                        // getSpanStart returns -1.
                        int start = htmlSpannable.getSpanStart(span);
                        int end = htmlSpannable.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            final URLSpan urlSpan = (URLSpan) span;
                            final String url = urlSpan.getURL();
                            // Removing the URLSpan keeps a tap from firing both the default
                            // browser intent and the in-app page.
                            htmlSpannable.removeSpan(urlSpan);
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // url is captured per span, so each link opens its own
                                    // address.
                                    context.startActivity(new Intent(context, WebActivity.class).putExtra("url",url));
                                }
                            };
                            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the
                            // range would join the link, but text inserted at the end would not.
                            htmlSpannable.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                return htmlSpannable;
            } else {
                return new SpannableStringBuilder(htmlText);
            }
        } else {
            return new SpannableStringBuilder(htmlText);
        }
    }
}
