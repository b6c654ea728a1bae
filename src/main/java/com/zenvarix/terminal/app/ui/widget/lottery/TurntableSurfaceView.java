/*
 * Combines a TurntableView wheel and a centred start ImageView into one square layout. init
 * creates both children and takes the start image from styleable index 4 or a default. The start
 * button's click only forwards to RotateListener.rotateBefore, and spinning begins only when a
 * caller invokes startRotate. Settings flow from a Builder through setConfig, which copies each
 * set value into the wheel and then calls show. onMeasure forces the layout square and, on the
 * first pass only, sizes the start button from the width.
 */
package com.zenvarix.terminal.app.ui.widget.lottery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class TurntableSurfaceView extends RelativeLayout {
    /**
     * Set to false on the first onMeasure so the start button's resize listener is registered only
     * once.
     */
    private boolean isFirst = true;
    private Context mContext;
    private ImageView mStart;
    private TurntableView mTurntableView;
    /**
     * Stays null when no attributes were given, and 0 when the attribute is absent; init treats
     * both as "use the default image".
     */
    private Integer mTurntableStartRes;

    private RotateListener rotateListener;

    /**
     * The listener is passed to the wheel for its own callbacks and also kept here for the start
     * button's click.
     */
    public void setRotateListener(RotateListener rotateListener) {
        this.mTurntableView.setRotateListener(rotateListener);
        this.rotateListener = rotateListener;
    }

    public TurntableSurfaceView(Context context) {
        super(context);
        init(context, null);
    }

    public TurntableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TurntableSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        if (attrs != null) {
            // Reads the resource id at index 4 of the turntableView styleable, using 0 when it is
            // missing; recycle in finally returns the TypedArray even if reading throws.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.turntableView);
            try {
                this.mTurntableStartRes = ta.getResourceId(4, 0);
            } finally {
                ta.recycle();
            }

        }
        // The wheel receives the same attribute set, so it can read its own styleable values.
        this.mTurntableView = new TurntableView(this.mContext, attrs);
        RelativeLayout.LayoutParams tableLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, the same rule given by name to the start
        // button below.
        tableLp.addRule(13);
        this.mTurntableView.setLayoutParams(tableLp);
        // The wheel is added before the start button, so the button is drawn on top of it.
        addView(this.mTurntableView);
        this.mStart = new ImageView(this.mContext);
        if (this.mTurntableStartRes == null || this.mTurntableStartRes == 0) {
            this.mStart.setImageResource(R.mipmap.turntable_start);
        } else {
            this.mStart.setImageResource(this.mTurntableStartRes);
        }

        RelativeLayout.LayoutParams llStart = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llStart.addRule(RelativeLayout.CENTER_IN_PARENT);
        mStart.setMaxHeight((int) PhoneUtil.dp2px(120, mContext));
        mStart.setLayoutParams(llStart);
        addView(mStart);
        // The click only notifies rotateBefore and does not start rotation itself; without a
        // listener, clicking does nothing.
        mStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=rotateListener) {
                    rotateListener.rotateBefore(((ImageView) v));
                }
            }
        });
    }

    /**
     * 填充配置
     *
     * @param builder
     */
    public void setConfig(Builder builder) {
        if (builder.mColors != null) {
            this.mTurntableView.setColors(builder.mColors);
        }
        if (builder.mTradDsc != null) {
            this.mTurntableView.setTradDsc(builder.mTradDsc);
        }

        if (builder.mRingImageRes != 0) {
            this.mTurntableView.setRingImage(builder.mRingImageRes);
        }
        if (builder.mTurntableStartRes != 0) {
            // The field is kept in step with the image actually shown on the button.
            this.mTurntableStartRes = builder.mTurntableStartRes;
            this.mStart.setImageResource(builder.mTurntableStartRes);
        }
        if (builder.mIcons != null) {
            this.mTurntableView.setIcons(builder.mIcons);
        }
        if (builder.mMainImgRes != 0) {
            this.mTurntableView.setMainImageRes(builder.mMainImgRes);
        }

        if (builder.mMinTimes != 0) {
            this.mTurntableView.setMinTimes(builder.mMinTimes);
        }
         if (builder.mTextColor != 0) {
            this.mTurntableView.setTextColor(builder.mTextColor);
        }
         if (builder.mTextSize != 0) {
            this.mTurntableView.setTextSize(builder.mTextSize);
        }
        if (builder.mType != 0) {
            this.mTurntableView.setType(builder.mType);
        }
        if (builder.mTradCostTime != 0) {
            this.mTurntableView.setTradCostTime(builder.mTradCostTime);
        }
        if (builder.mTradNum != 0) {
            this.mTurntableView.setTradNum(builder.mTradNum);
        }
        this.mTurntableView.show();
    }

    public void startRotate(int pisition) {
        if (this.mTurntableView != null) {
            this.mTurntableView.startRotate(pisition);
        }
    }

    /**
     * Both child specs are EXACTLY (1073741824 is MeasureSpec.EXACTLY) with the measured width, so
     * the layout is square. For example, a width of 1080 gives children 1080 by 1080.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int childWidthSize = getMeasuredWidth();
        int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(childWidthSize, 1073741824);
        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(childWidthSize, 1073741824);
        // On the first pass only, a one-shot layout listener resizes the start button to 17% of
        // the width while keeping its aspect ratio. For example, a width of 1000 and a 200 by 240
        // image give 170 by 204. It uses the width captured in this first pass, so later size
        // changes do not resize the button.
        if (this.isFirst) {
            this.isFirst = !this.isFirst;
            ViewTreeObserver vto = this.mStart.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The listener removes itself first, so the resize runs on one layout only.
                    TurntableSurfaceView.this.mStart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    float w = (float) TurntableSurfaceView.this.mStart.getMeasuredWidth();
                    float h = (float) TurntableSurfaceView.this.mStart.getMeasuredHeight();
                    int newW = (int) (((float) childWidthSize) * 0.17);
                    int newH = (int) (((((float) childWidthSize) * 0.17) * h) / w);
                    ViewGroup.LayoutParams lp = TurntableSurfaceView.this.mStart.getLayoutParams();
                    lp.width = newW;
                    lp.height = newH;
                    TurntableSurfaceView.this.mStart.setLayoutParams(lp);
                }
            });
        }
        super.onMeasure(widthMeasureSpec2, heightMeasureSpec2);
    }

    /**
     * Rotates the i-th bitmap by i times 360/n degrees; with four bitmaps the angles are 0, 90,
     * 180 and 270. An empty list makes the angle infinite but skips the loop and returns an empty
     * list. Scaling by 1 leaves the size unchanged, and createBitmap filters the result, whose
     * bounds grow for angles that are not multiples of 90.
     */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> textBitmaps) {
        List<Bitmap> result = new ArrayList();
        float angle = (float) (360.0d / ((double) textBitmaps.size()));
        for (int i = 0; i < textBitmaps.size(); i++) {
            Bitmap one = textBitmaps.get(i);
            int ww = one.getWidth();
            int hh = one.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, 1.0f);
            matrix.postRotate(((float) i) * angle);
            result.add(Bitmap.createBitmap(one, 0, 0, ww, hh, matrix, true));
        }
        return result;
    }

    public TurntableView getTurntableView() {
        return this.mTurntableView;
    }

    /**
     * Holds optional wheel settings for setConfig, where 0 or null means "not set". build returns
     * the same instance, and the setters store the given arrays and list by reference, so later
     * changes to them reach the next setConfig call.
     */
    public static final class Builder {
        private Integer mMainImgRes;
        private Integer mTurntableStartRes;
        private Integer[] mColors;
        private Integer mRingImageRes;
        private int mTradNum;
        private String[] mTradDsc;
        private List<Bitmap> mIcons;
        private int mMinTimes;
        private float mTextSize;
        private int mTextColor;
        private int mType;
        private int mTradCostTime;

        /**
         * The Integer fields are set to 0 rather than left null, because setConfig compares them
         * with 0, and unboxing null there would throw.
         */
        public Builder() {
            this.mType = 0;
            this.mMinTimes = 0;
            this.mTradNum = 0;
            this.mTradCostTime = 0;
            this.mMainImgRes = 0;
            this.mTurntableStartRes = 0;
            this.mRingImageRes = 0;
            this.mTextSize = 0.0f;
            this.mTextColor = 0;
        }

        public final Builder setType(int val) {
            this.mType = val;
            return this;
        }


        public final Builder setTradNum(int val) {
            this.mTradNum = val;
            return this;
        }

        public final Builder setTurntableStartRes(int val) {
            this.mTurntableStartRes = val;
            return this;
        }

        public final Builder setMinTimes(int val) {
            this.mMinTimes = val;
            return this;
        }

        public final Builder setTradCostTime(int val) {
            this.mTradCostTime = val;
            return this;
        }

        public final Builder setTradDsc(String[] val) {
            this.mTradDsc = val;
            return this;
        }

        public final Builder setIcons(List<Bitmap> val) {
            this.mIcons = val;
            return this;
        }

        public final Builder setColors(Integer[] val) {
            this.mColors = val;
            return this;
        }

        public final Builder setMainImgRes(Integer val) {
            this.mMainImgRes = val;
            return this;
        }

        public final Builder setRingImageRes(Integer val) {
            this.mRingImageRes = val;
            return this;
        }

        public final Builder setTextSize(float val) {
            this.mTextSize = val;
            return this;
        }

        public final Builder setTextColor(int val) {
            this.mTextColor = val;
            return this;
        }


        /**
         * Returns this same builder rather than a copy.
         */
        public final Builder build() {
            return this;
        }
    }
}
