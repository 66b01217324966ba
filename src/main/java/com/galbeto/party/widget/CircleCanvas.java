/*
 * Draws one filled, anti-aliased circle of radius 30dp, centred 50dp from the view's left and top
 * edges. Each call to setPaintColors moves its fill to the next entry of a five-colour table and
 * redraws the view.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galbeto.party.utils.AppUtils;

/**
 * CircleCanvas
 *
 * @description: 几个颜色块循环展示控件
 */
public class CircleCanvas extends View {
    private Paint paint;
    //初始化颜色表
    private String[] colors =new String[]
    {
        "#009688",
            "#4caf50",
                "#8bc34a",
                "#ffc107",
                "#ff7043"
    };
    private int centerX = 0;
    private int centerY = 0;



    public CircleCanvas(Context context) {
        super(context);
        initView();
    }

    public CircleCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        paint = new Paint(); //抗锯齿画笔，初始为颜色表第一个颜色
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(colors[0]));
        //中心点坐标固定为 50dp
        this.centerX=AppUtils.dip2px(50);
        this.centerY=AppUtils.dip2px(50);


    }
    /**
     * Index of the colour in use. It starts at 0 to match the colour that initView sets.
     */
    private  int intPreIndex=0;
    public  void setPaintColors(){
        try {
            intPreIndex++;
            // Wraps after the fifth colour, so successive calls pick indexes 1, 2, 3, 4, 0, 1 and
            // so on. For example, a call made at index 4 goes to 5, resets to 0 and uses #009688
            // again.
            if (intPreIndex>4){
                intPreIndex=0;
            }
            paint.setColor(Color.parseColor(colors[intPreIndex]));
            //刷新视图
            this.invalidate();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(this.centerX, this.centerY, AppUtils.dip2px(30), this.paint);//在中心点画一个半径 30dp 的圆
    }
}
