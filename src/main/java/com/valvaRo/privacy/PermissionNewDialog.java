/*
 * Shows a non-cancelable dialog that explains two permissions, storage and device identification,
 * with one confirm button, all built in code without a layout file. The public constructor builds
 * the whole view tree up front through createDialogView and itemView. onCreate then puts that tree
 * into a titleless, transparent window sized to 98% of the screen width in portrait or the height
 * in landscape. Clicking the button only forwards to the OnFinishListener given to
 * setOnFinishListener; nothing in this class dismisses the dialog. The nested CornerLinearLayout
 * clips the white content panel to rounded corners by drawing into offscreen layers.
 */
package com.valvaRo.privacy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitatec.uc.R;

/**
 * 权限说明新面板
 */
public class PermissionNewDialog extends Dialog {

    private Context mContext;
    /**
     * Null until setOnFinishListener is called; the click handler checks for null, so clicks
     * before that do nothing.
     */
    private OnFinishListener mOnFinishListener;

    /**
     * Built once in the public constructor and handed to setContentView in onCreate.
     */
    private View mDialogView = null;

    /**
     * A theme of 0 makes Dialog fall back to the context's default dialog theme.
     */
    private PermissionNewDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public PermissionNewDialog(Context context) {
        this(context, 0);
        this.mContext = context;
        ReflectResourcesUtil.init(context);
        // The view exists before show(), so onCreate only has to attach it.
        mDialogView = createDialogView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(mDialogView);
        // Back presses and outside taps cannot close the dialog, so closing is left to code that
        // calls dismiss, such as the listener.
        setCancelable(false);
        // A transparent window background lets the rounded corners of the panel show through,
        // instead of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Replaces the MATCH_PARENT width set above. Example: a 1080x2340 portrait screen gives
        // 1080*0.98=1058.4, truncated to 1058 px; the same device in landscape reports a height of
        // about 1080 and gets about the same width.
        lp.width = (int) ((isScreenLandscape(mContext) ? getScreenHeight(mContext) : getScreenWidth(mContext)) * 0.98);
        getWindow().setAttributes(lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @SuppressLint("ResourceType")
    private View createDialogView(Context context) {
        // The ScrollView root lets the content scroll when it is taller than the window, as can
        // happen in landscape.
        ScrollView scrollViewRoot = new ScrollView(context);
        CornerLinearLayout linearRoot = new CornerLinearLayout(getContext());

        linearRoot.setOrientation(LinearLayout.VERTICAL);
        linearRoot.setBackgroundColor(Color.WHITE);
        linearRoot.setPadding(dip2px(context, 20), dip2px(context, 26), dip2px(context, 20), dip2px(context, 26));
        linearRoot.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        TextView mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTitle.setText("为了正常使用，将通过手机系统向您申请如下权限：");
        linearRoot.addView(mTitle, new LinearLayout.LayoutParams(-1, -2));

        String top1 = "存储空间";
        String bot1 = "保障游戏更新及帐号登录等功能正常使用";
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
        itemParams.topMargin = dip2px(context, 20);
        // Each permission row comes from itemView and sits 20dp below the view before it.
        linearRoot.addView(itemView(context, top1, bot1, R.drawable.icon), itemParams);

        String top2 = "设备识别";
        String bot2 = "适配设备，保障软件使用安全顺畅";
        LinearLayout.LayoutParams secondItemParams = new LinearLayout.LayoutParams(-1, -2);
        secondItemParams.topMargin = dip2px(context, 20);
        linearRoot.addView(itemView(context, top2, bot2, R.drawable.icon),
                secondItemParams);

        TextView mDescTv = new TextView(context);
        mDescTv.setTextColor(Color.parseColor("#999999"));
        mDescTv.setPadding(0, dip2px(context, 20), 0, 0);
        mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mDescTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mDescTv.setText("您可以在系统设置中关闭授权，但可能影响部分功能的正常使用。");
        linearRoot.addView(mDescTv, new LinearLayout.LayoutParams(-1, -2));

        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.RECTANGLE);
        drawable1.setColor(Color.parseColor("#49BFF5"));
        // A 100dp radius is more than half the button height, so GradientDrawable draws fully
        // rounded pill ends.
        drawable1.setCornerRadius(dip2px(context, 100));

        TextView mBtnTv = new TextView(context);
        mBtnTv.setTextColor(Color.parseColor("#ffffff"));
        mBtnTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mBtnTv.setGravity(Gravity.CENTER);
        mBtnTv.setText("我已了解，开启游戏");
        mBtnTv.setBackground(drawable1);
        mBtnTv.setPadding(0, dip2px(context, 10), 0, dip2px(context, 10));
        // Reuses itemParams, the same LayoutParams object as the first row, so both get the 20dp
        // top margin and changing one changes both.
        linearRoot.addView(mBtnTv, itemParams);
        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnFinishListener) {
                    mOnFinishListener.onFinish();
                }
            }
        });
        scrollViewRoot.addView(linearRoot);
        return scrollViewRoot;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.mOnFinishListener = onFinishListener;
    }

    /**
     * 创建带图标和两行文字的item布局
     */
    private LinearLayout itemView(Context context, String topMsg, String botMsg, int resId) {
        // The row is a 30dp icon, centered vertically, beside a column with the title (14dp, dark)
        // above the description (12dp, lighter); 10dp of left padding on each text separates it
        // from the icon.
        LinearLayout itemParentView = new LinearLayout(context);
        itemParentView.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(dip2px(context, 30), dip2px(context, 30));
        imgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imgLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(resId);

        LinearLayout childParentView = new LinearLayout(context);
        childParentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(-2, -2);
        childParentView.setLayoutParams(childParams);
        TextView topMsgTv = new TextView(getContext());
        topMsgTv.setTextColor(Color.parseColor("#333333"));
        topMsgTv.setPadding(dip2px(context, 10), 0, 0, 0);
        topMsgTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        topMsgTv.setGravity(Gravity.LEFT);
        topMsgTv.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        topMsgTv.setText(topMsg);
        childParentView.addView(topMsgTv);

        TextView botMsgTv = new TextView(getContext());
        botMsgTv.setTextColor(Color.parseColor("#666666"));
        botMsgTv.setPadding(dip2px(context, 10), dip2px(context, 5), 0, 0);
        botMsgTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        botMsgTv.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams botLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        // The gap between the two lines is 5dp of padding plus 5dp of margin, 10dp in all.
        botLayoutParams.topMargin = dip2px(context, 5);
        botMsgTv.setLayoutParams(botLayoutParams);
        botMsgTv.setText(botMsg);
        childParentView.addView(botMsgTv);
        itemParentView.addView(imageView);
        itemParentView.addView(childParentView);
        return itemParentView;
    }

    /**
     * 根据手机的分辨率将dp 的单位转成px（像素）
     */
    private static int dip2px(Context context, float dipValue) {
        // applyDimension multiplies by the screen density and the cast truncates. At density 2.75,
        // 20dp gives 55px, and 26dp gives 71.5, cut to 71.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns false for a null context, a null configuration, or any orientation other than
     * landscape, such as portrait or undefined.
     */
    public static boolean isScreenLandscape(Context activity) {
        if (activity != null) {
            Configuration config = activity.getResources().getConfiguration();
            if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the default display's metrics; returns 0 for a null context or when any step throws.
     */
    public static int getScreenWidth(Context context) {
        try {
            if (context != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                return outMetrics.widthPixels;
            }
        } catch (Throwable ignore) {
        }
        return 0;
    }

    /**
     * Works like getScreenWidth but returns heightPixels, with the same 0 fallback.
     */
    public static int getScreenHeight(Context context) {
        try {
            if (context != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                return outMetrics.heightPixels;
            }
        } catch (Throwable ignore) {
        }
        return 0;
    }

    /**
     * Clips everything it draws, including its own background and children, to a rounded rectangle
     * by compositing offscreen layers.
     */
    private static class CornerLinearLayout extends LinearLayout {

        /**
         * Bounds for both layers; set in onLayout, so they stay empty until the first layout.
         */
        private final RectF roundRect = new RectF();
        /**
         * Holds a dp value until init converts it to pixels.
         */
        private int corner = 4;
        private final Paint maskPaint = new Paint();
        private final Paint zonePaint = new Paint();
        private Context mContext1;

        public CornerLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext1 = context;
            init();
        }

        public CornerLinearLayout(Context context) {
            super(context);
            mContext1 = context;
            init();
        }

        private void init() {
            maskPaint.setAntiAlias(true);
            // SRC_IN keeps the content's pixels only where the layer underneath already has
            // pixels, that is, inside the rounded rectangle.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            zonePaint.setAntiAlias(true);
            zonePaint.setColor(Color.WHITE);

            // A tag made only of digits, such as "8", replaces the 4dp default before the
            // conversion; any other tag is ignored.
            if (getTag() != null) {
                if (getTag() instanceof String) {
                    String tag = (String) getTag();
                    if (TextUtils.isDigitsOnly(tag.trim())) {
                        corner = Integer.parseInt(tag.trim());
                    }
                }
            }
            // Example: at density 3.0 the default 4dp becomes 12px.
            corner = dip2px(mContext1, corner);
        }

        /**
         * Takes pixels directly, without dp conversion, then redraws.
         */
        public void setCorner(int corner) {
            this.corner = corner;
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The layer bounds follow the view size on every layout.
            roundRect.set(0, 0, getWidth(), getHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            // First layer: a white rounded rectangle that serves as the mask.
            canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(roundRect, corner, corner, zonePaint);

            // The second layer is composited with maskPaint, so what super.draw paints is clipped
            // to the mask when this layer is restored.
            canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);

            // Restores run in reverse order: the first merges the content onto the mask through
            // SRC_IN, and the second merges that result onto the canvas.
            canvas.restore();
            canvas.restore();
        }
    }

}
