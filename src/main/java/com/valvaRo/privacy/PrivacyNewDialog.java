/*
 * Builds a rounded white dialog entirely in code: a bold title, a scrollable message and two
 * equal-width text buttons. The message comes from a PrivacyModel and is rendered as a
 * SpannableString whose named ranges are colored; ranges marked valid also open their URL through
 * an ACTION_VIEW intent when tapped. The public constructor initialises ReflectResourcesUtil,
 * builds the views and renders a default model taken from string resources, and readStyleConfig
 * can later re-render with a caller's model. onCreate then attaches the built view, makes the
 * dialog non-cancelable and sizes the window to 98% of the screen width, or of the screen height
 * in landscape.
 */
package com.valvaRo.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedList;

public class PrivacyNewDialog extends Dialog {
    /**
     * Used both for resolving string resources and for starting the activity behind a tapped link;
     * both constructors set it.
     */
    private Context mContext;
    /**
     * Built once in the public constructor and handed to setContentView in onCreate.
     */
    private View mDialogView = null ;
    /**
     * The model currently rendered; generAgentView fills it with the default while it is null, and
     * readStyleConfig sets a caller's model.
     */
    private PrivacyModel mPrivacyModel = null ;

    /**
     * Only stores the context; unlike the public constructor it neither initialises
     * ReflectResourcesUtil nor builds the views, so the view fields stay null.
     */
    protected PrivacyNewDialog(Context context, int theme) {
        super(context, theme);
        mContext =  context ;
    }

    /**
     * Theme 0 selects the default dialog theme. ReflectResourcesUtil must be initialised before
     * createDialogView, which resolves string resources through it.
     */
    public PrivacyNewDialog(Context context) {
        this(context, 0);
        mContext =  context ;
        ReflectResourcesUtil.init(mContext);
        mDialogView   =  createDialogView(context);
    }

    /**
     * Replaces the model and re-renders title and message into the views built by the constructor.
     * A null model, or one with an empty desc, falls back to the defaults, and any text set
     * earlier through setMessage is overwritten.
     */
    public void readStyleConfig(PrivacyModel privacyModel) {
        mPrivacyModel = privacyModel;
        generAgentView(mTitle, mMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(mDialogView);
        // Back presses and outside touches do not dismiss the dialog, so closing it is left to
        // code such as the button listeners.
        setCancelable(false);
        // A transparent window background lets only the rounded CornerLinearLayout show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Overrides the MATCH_PARENT width set above. For example, a 1080x2340 screen in portrait
        // gives (int)(1080*0.98)=1058 px; in landscape, heightPixels (1080) is used, so the width
        // is again 1058.
        layoutParams.width = (int) ((isScreenLandscape(mContext) ? getScreenHeight(mContext) : getScreenWidth(mContext)) * 0.98);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void show() {
        super.show();
    }

    private TextView mLeftBtn ;
    private TextView mRightBtn ;
    private TextView mTitle ;
    private TextView mMessage ;
    /**
     * A null text keeps the current label, which is empty unless set earlier. The listener is
     * always replaced, so passing null removes it.
     */
    public void setLeftButton(String text, View.OnClickListener listener){
        if(text != null )
        mLeftBtn.setText(text);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener){
        if(text != null )
            mRightBtn.setText(text);
        mRightBtn.setOnClickListener(listener);
    }
    /**
     * Replaces the spanned privacy text with plain text, which drops its colored and clickable
     * ranges.
     */
    public void setMessage(String msg){
        mMessage.setText(msg);
    }

    /**
     * Builds the view tree: a root holding the title, a weighted ScrollView with the message, a 1
     * px divider, and a 45 dp button row with a 1 px divider between the two buttons. The values
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    private View createDialogView(Context context){

        CornerLinearLayout linearRoot = new CornerLinearLayout(this.getContext());
        linearRoot.setOrientation(LinearLayout.VERTICAL);
        linearRoot.setBackgroundColor(Color.WHITE);

        mTitle = new TextView(getContext());
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setPadding(0, dip2px(context,20), 0, 0);
        mTitle.setTextSize( 17);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A placeholder from the default_title resource; generAgentView below replaces it when the
        // model's title is non-empty.
        mTitle.setText(ReflectResourcesUtil.getString("default_title"));


        ScrollView scrollView = new ScrollView(getContext());
        // Zero height with weight 1 lets the scroll view take whatever height the title, divider
        // and button row leave over.
        LinearLayout.LayoutParams paLayoutParams =   new LinearLayout.LayoutParams(-1,0) ;
        paLayoutParams.weight = 1.0f ;
        scrollView.setLayoutParams(paLayoutParams);


        mMessage = new TextView(getContext());
        mMessage.setTextColor(Color.parseColor("#333333"));
        mMessage.setPadding(dip2px(context,24), dip2px(context,20), dip2px(context,20), dip2px(context,30));
        mMessage.setTextSize( 15);
        mMessage.setGravity(Gravity.LEFT);
        // Runs while mPrivacyModel is still null, so the default model fills the title and message
        // at construction.
        generAgentView(mTitle, mMessage);
        View line1 = new View(getContext());
        line1.setBackgroundColor(Color.parseColor("#dedede"));

        LinearLayout linear2 = new LinearLayout(getContext());
        linear2.setOrientation(LinearLayout.HORIZONTAL);

        mLeftBtn =  new TextView(getContext());
        mLeftBtn.setTextColor(Color.parseColor("#333333"));
        mLeftBtn.setGravity(Gravity.CENTER);
        mLeftBtn.setTextSize( 17);

        View line2 = new View(getContext());
        line2.setBackgroundColor(Color.parseColor("#dedede"));

        mRightBtn =  new TextView(getContext());
        mRightBtn.setTextColor(Color.parseColor("#1677FF"));
        mRightBtn.setGravity(Gravity.CENTER);
        mRightBtn.setTextSize( 17);
        mRightBtn.getPaint().setFakeBoldText(true);
        linear2.addView(mLeftBtn,new LinearLayout.LayoutParams(0,-1,1f));
        linear2.addView(line2,new LinearLayout.LayoutParams(1,-1 ));
        linear2.addView(mRightBtn,new LinearLayout.LayoutParams(0,-1 ,1f));


        linearRoot.addView(mTitle,new LinearLayout.LayoutParams(-1,-2));
        scrollView.addView(mMessage,new LinearLayout.LayoutParams(-1,-2));
        linearRoot.addView(scrollView);
        linearRoot.addView(line1,new LinearLayout.LayoutParams(-1,1));
        linearRoot.addView(linear2,new LinearLayout.LayoutParams(-1,dip2px(context,45)));



        return linearRoot ;
    }


    /**
     * Chooses the model, sets the title if it is non-empty, then lays spans over desc for each
     * entry in contents. Each span covers [spanIndex, spanIndex+name.length()), so the range must
     * lie inside desc. For example, in "Read the User Agreement" the name "User Agreement" at
     * index 9 spans 9..23; a range past the end of desc makes setSpan throw.
     */
    private void generAgentView(TextView tv_title, TextView tv_des) {

        if(mPrivacyModel == null)  mPrivacyModel = getDefautPrivacyModel();

        if (!TextUtils.isEmpty(mPrivacyModel.title))
            tv_title.setText(mPrivacyModel.title);

        // An empty desc discards the whole model in favour of the default, after the caller's
        // title may already have been applied above.
        if (TextUtils.isEmpty(mPrivacyModel.desc))
            mPrivacyModel = getDefautPrivacyModel();

        String descStr = mPrivacyModel.desc;
        // Copied into a local list so that a null or empty contents simply yields no spans.
        LinkedList<PrivacyModel.PrivacyName> nameLinkedList = new LinkedList<>();
        if (mPrivacyModel.contents != null && mPrivacyModel.contents.size() > 0)
            nameLinkedList.addAll(mPrivacyModel.contents);
        SpannableString spannable = new SpannableString(descStr);

        for (int i = 0; i < nameLinkedList.size(); i++) {
            PrivacyModel.PrivacyName privacyName = nameLinkedList.get(i);
            // Entries lacking a name, a URL or a non-negative index are skipped; a -1 from indexOf
            // in the default list ends up here.
            if (privacyName == null || TextUtils.isEmpty(privacyName.name) || privacyName.spanIndex < 0 || TextUtils.isEmpty(privacyName.url))
                continue;
            String s1 = privacyName.name;
            int index = privacyName.spanIndex;
            String url = privacyName.url;

            // Valid entries get blue text plus a click handler, while invalid ones are only
            // colored orange and do nothing when tapped.
            if (privacyName.isValid) {
                ForegroundColorSpan colorSpan =
                        new ForegroundColorSpan(Color.parseColor("#1677FF"));

                spannable.setSpan(colorSpan, index, index + s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                MyClickableSpan clickableSpan = new MyClickableSpan(url);

                spannable.setSpan(clickableSpan, index, index + s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                ForegroundColorSpan colorSpan =
                        new ForegroundColorSpan(Color.parseColor("#FF8916"));
                spannable.setSpan(colorSpan, index, index + s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        // LinkMovementMethod routes taps to the ClickableSpans, and highlight color 0 is
        // transparent, so a tapped link does not flash.
        tv_des.setMovementMethod(LinkMovementMethod.getInstance());
        tv_des.setHighlightColor(0);
        tv_des.setText(spannable);
    }

    /**
     * Builds the fallback model from string resources resolved through ReflectResourcesUtil, which
     * must already be initialised.
     */
    private PrivacyModel getDefautPrivacyModel() {
        PrivacyModel model = new PrivacyModel();
        model.contents = getDefaultPrivacyNameList();
        model.title = mContext.getString(ReflectResourcesUtil.getString("default_title"));
        model.desc  = mContext.getString(ReflectResourcesUtil.getString("default_desc"));
        return model;
    }

    /**
     * Finds each of the three default link labels inside default_desc and pairs it with its URL
     * resource, marking all three valid. A label missing from the description gets spanIndex -1
     * and is skipped when rendering. Only the first occurrence of each label is linked.
     */
    private LinkedList getDefaultPrivacyNameList() {
        LinkedList<PrivacyModel.PrivacyName> list = new LinkedList<>();

        String desc = mContext .getString( ReflectResourcesUtil.getString("default_desc"));
        String str1 = mContext.getString(ReflectResourcesUtil.getString("default_str1"));
        String str2 = mContext.getString(ReflectResourcesUtil.getString("default_str2"));
        String str3 = mContext.getString(ReflectResourcesUtil.getString("default_str3"));

        PrivacyModel.PrivacyName privacyName1 = new PrivacyModel.PrivacyName();
        privacyName1.spanIndex = desc.indexOf(str1);
        privacyName1.name = str1;
        privacyName1.url = mContext.getString(ReflectResourcesUtil.getString("imod_useragreement_url"));
        privacyName1.isValid= true ;
        list.add(privacyName1);

        PrivacyModel.PrivacyName privacyName2 = new PrivacyModel.PrivacyName();
        privacyName2.spanIndex = desc.indexOf(str2);
        privacyName2.name = str2;
        privacyName2.url = mContext.getString(ReflectResourcesUtil.getString("imod_privacy_url"));
        privacyName2.isValid= true ;
        list.add(privacyName2);

        PrivacyModel.PrivacyName privacyName3 = new PrivacyModel.PrivacyName();
        privacyName3.spanIndex = desc.indexOf(str3);
        privacyName3.name = str3;
        privacyName3.url = mContext.getString(ReflectResourcesUtil.getString("imod_thirdpart_url"));
        privacyName3.isValid= true ;
        list.add(privacyName3);

        return list;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; at density 3.0, 20
     * dp gives 60 px.
     */
    private static int dip2px(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns false when the context or its configuration is null, so the dialog then sizes itself
     * from the screen width.
     */
    public static boolean isScreenLandscape(Context context) {
        boolean isScreenLandscape = false;

        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            if (config != null) {
                isScreenLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
        }

        return isScreenLandscape;
    }

    /**
     * Returns 0 for a null context, or if any Throwable is raised while reading the metrics; the
     * dialog width would then be 0.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;

        if (context != null) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                screenWidth = outMetrics.widthPixels;
            } catch (Throwable t) {
            }
        }

        return screenWidth;
    }


    /**
     * Works like getScreenWidth but returns heightPixels, also returning 0 for a null context or
     * on failure.
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = 0;

        if (context != null) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                screenHeight = outMetrics.heightPixels ;
            } catch (Throwable t) {
            }
        }

        return screenHeight;
    }


    /**
     * Clips its children to a rounded rectangle by drawing them into offscreen layers.
     */
    private static class CornerLinearLayout extends LinearLayout{
        private final RectF roundRect = new RectF();
        /**
         * Starts at 4 dp; init may replace it with a numeric tag and then converts the value to
         * pixels.
         */
        private int corner = 4;
        private final Paint maskPaint = new Paint();
        private final Paint zonePaint = new Paint();
        private Context mContext;
        public CornerLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context ;
            init();
        }

        public CornerLinearLayout(Context context) {
            super(context);
            mContext = context;
            init();
        }

        private void init() {
            maskPaint.setAntiAlias(true);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            zonePaint.setAntiAlias(true);
            zonePaint.setColor(Color.WHITE);
            // A digits-only string tag present during construction, such as "8", overrides the 4
            // dp default.
            if (this.getTag() != null && this.getTag() instanceof String) {
                String tag = (String) this.getTag();
                if (TextUtils.isDigitsOnly(tag.trim())) {
                    corner = Integer.parseInt(tag.trim());
                }
            }
            corner = dip2px(mContext, corner);
        }

        /**
         * Takes pixels directly, unlike the dp value that init converts.
         */
        public void setCorner(int corner){
            this.corner = corner;
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The clip rectangle follows the laid-out size, so it is empty before the first
            // layout.
            roundRect.set(0, 0, getWidth(), getHeight());
        }

        /**
         * The first layer receives a white rounded rectangle. The second layer uses SRC_IN, so the
         * content drawn by super.draw is kept only where that rectangle is opaque. The two
         * restores pop both layers and composite the clipped result back onto the canvas.
         */
        @Override
        public void draw(Canvas canvas) {
            canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(roundRect, corner, corner, zonePaint);
            canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
            canvas.restore();
        }
    }

    /**
     * An inner class, so it can start the link's activity through the dialog's context.
     */
    private class MyClickableSpan extends ClickableSpan {
        private String url;
        private long mLastClickTime;
        /**
         * The debounce window in milliseconds; because mLastClickTime starts at 0, the first click
         * always gets through.
         */
        private long timeInterval = 1000L;

        public MyClickableSpan(String _url) {
            url = _url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            long nowTime = System.currentTimeMillis();
            // Ignore repeated clicks within timeInterval
            if (nowTime - mLastClickTime > timeInterval) {
                mLastClickTime = nowTime;
                Uri content = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, content);
                mContext.startActivity(intent);
            }
        }
    }

}
