/*
 * Keeps a static reference to the application context, set in onCreate, and uses it to build a
 * custom toast. The toast shows an icon followed by white text in a LinearLayout, painted with a
 * rounded grey background. EagToast needs onCreate to have run first, because every view it builds
 * takes context. Sizes are given in dp and turned into pixels by dip2px.
 */
package com.lannoro.launchergallery;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 全局应用类
 */
public class App extends Application {
    /**
     * Null until onCreate assigns the Application instance.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }


    public static void EagToast(String strText, int timeLength) {
        final LinearLayout layout = new LinearLayout(context);
        TextView tvInfo = new TextView(context);
        tvInfo.setText(strText);
        tvInfo.setTextColor(Color.WHITE);
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tvInfo.setGravity(Gravity.CENTER_VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 32));
        tvInfo.setLayoutParams(lp);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_launcher);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(dip2px(context, 32), dip2px(context, 32));

        imageView.setLayoutParams(imgParams);

        layout.addView(tvInfo);
        // Index 0 puts the icon before the text that was added first, so the icon sits on the left
        // of the default horizontal layout.
        layout.addView(imageView, 0);

        layout.setPadding(dip2px(context, 4), dip2px(context, 2), dip2px(context, 10), dip2px(context, 2));

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        Shape shape = new Shape() {

            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setAntiAlias(true); //消除锯齿
                paint.setDither(true); // 获取跟清晰的图像采样
                paint.setColor(Color.parseColor("#778899"));
                RectF rectF = new RectF();
                // The rectangle reaches 2 dp below the layout, the same as the corner radius, so
                // the bottom rounded corners lie past the view's height.
                rectF.set(0, 0, layout.getWidth(), layout.getHeight() + dip2px(context, 2));
                canvas.drawRoundRect(rectF, dip2px(context, 2), dip2px(context, 2), paint);
            }
        };
        shapeDrawable.setShape(shape);

        // setBackground exists only from API 16, so on older devices the toast shows without the
        // grey background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(shapeDrawable);
        }

        Toast t = new Toast(context);
        // timeLength goes straight to Toast.setDuration, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        t.setDuration(timeLength);
        t.setView(layout);
        t.show();
    }

    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 2 dp at density 1.75 gives
        // 3.5 + 0.5 = 4.0, so 4 rather than a truncated 3.
        return (int) (dpValue * scale + 0.5f);
    }
}
