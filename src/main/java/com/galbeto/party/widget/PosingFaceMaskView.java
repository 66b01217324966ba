/*
 * Covers the view with a translucent dark fill, leaves a circular hole at its centre and outlines
 * the hole with a dashed white stroke. The paints are built once at construction. onSizeChanged
 * sizes the circle from the shorter side and rebuilds both paths for each new size. onDraw only
 * draws those paths, so it relies on onSizeChanged having run first.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galbeto.party.utils.AppUtils;

/**
 * 自定义 Mask View
 */

public class PosingFaceMaskView extends View {

    //遮罩
    private Paint mPaintMask;
    //圆圈Paint
    private Paint mPaintOval;
    private Path mMaskPath;
    private Path mCirclePath;


    private int mViewWidth;
    private int mViewHeight;

    private Rect mOvalSizeRect;//位置尺寸

    private Rect mOvalPositionRect;//位置尺寸

    /**
     * 圆的直径
     */
    private int mOvalDiameter;

    /**
     * 圆的 Padding
     */
    private int mOvalPadding;

    public PosingFaceMaskView(Context context) {
        this(context, null);
    }

    public PosingFaceMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosingFaceMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context pContext) {
        // Converted to pixels once. It is subtracted from both ends of the shorter side, so the
        // circle stays 8dp clear of the nearest edges.
        mOvalPadding= AppUtils.dip2px(8);

       //遮罩，设置背景
        mPaintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintMask.setColor(Color.parseColor("#99262626"));
        mPaintMask.setStyle(Paint.Style.FILL);

        //圆圈设置
        mPaintOval = new Paint(Paint.ANTI_ALIAS_FLAG);
        //虚线效果
        DashPathEffect effects = new DashPathEffect(new float[] { 20, 10 }, 1);
        // The pattern draws 20px, skips 10px and repeats around the circle, starting 1px into the
        // pattern.
        mPaintOval.setPathEffect(effects);
        //设置画笔的颜色
        mPaintOval.setColor(Color.WHITE);
        //设置style为STROKE（空心）
        mPaintOval.setStyle(Paint.Style.STROKE);
        mPaintOval.setDither(true); // 防抖动
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制遮罩
        canvas.drawPath(mMaskPath, mPaintMask);
        //绘制圆圈
        canvas.drawPath(mCirclePath, mPaintOval);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //获取控件宽高
        mViewWidth = w;
        mViewHeight = h;
        //设置圆大小
        if (w > h)
            mOvalDiameter = h- mOvalPadding * 2;
        else
            mOvalDiameter = w- mOvalPadding * 2;
        // Example: in a 1080x1920 view where 8dp comes to 24px, the shorter side gives a diameter
        // of 1080 - 48 = 1032, so the hole has radius 516 and is centred at (540, 960).
        mOvalSizeRect = new Rect(0, 0, mOvalDiameter, mOvalDiameter);
        // Halving in integers makes this rect one pixel narrower than the diameter whenever the
        // diameter is odd.
        mOvalPositionRect =new Rect(w/2-mOvalDiameter/2,h/2-mOvalDiameter/2,w/2+mOvalDiameter/2,h/2+mOvalDiameter/2);
        //设置遮罩，并且将圆挖掉，别忘了在onDraw中调用
        mMaskPath = new Path();
        mMaskPath.addRect(new RectF(0, 0, mViewWidth, mViewHeight), Path.Direction.CCW);
        mMaskPath.addCircle(w/2, h/2, mOvalDiameter/2, Path.Direction.CCW);
        // Even-odd fill treats the area inside both the rectangle and the circle as outside, so
        // the circle is left unpainted as a see-through hole.
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);


        //圆圈
        mCirclePath=new Path();
        mCirclePath.addCircle(w/2, h/2, mOvalDiameter/2, Path.Direction.CCW);
    }
}
