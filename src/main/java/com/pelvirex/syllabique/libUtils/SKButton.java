package com.pelvirex.syllabique.libUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.pelvirex.syllabique.Parameters;
import com.pelvirex.syllabique.R;

/**
 * A touchable view drawn in code, sized in px by its constructor: the logo image, the back arrow,
 * or a rounded button with a text. pressed() shows it darker until unpressed().
 */
public class SKButton extends View {

    Parameters p = new Parameters();
    public int gWidth, gHeight;
    public long lastTouchBeganTimestamp, lastTouchEndedTimestamp;

    Bitmap image;
    String text;
    int color, lineWidth, cornerRadius;
    boolean isPressed = false;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //logo: size x size image
    public SKButton(int size, Context context) {
        super(context);
        setClickable(true);
        gWidth = gHeight = size;
        image = new ImageHelper(getResources(), R.drawable.im_edu_logo, size, size).scaledBitmap;
    }

    //back button: an arrow drawn in color, lineWidth thick, margin px inside its size x size square
    public SKButton(int size, int lineWidth, int color, int margin, Context context) {
        super(context);
        setClickable(true);
        gWidth = gHeight = size;
        this.lineWidth = lineWidth;
        this.color = color;
        setPadding(margin, margin, margin, margin);
    }

    //text button: width x height, rounded by cornerRadius, with a border lineWidth thick
    public SKButton(String text, String name, int width, int height, int lineWidth, int cornerRadius, Context context) {
        super(context);
        setClickable(true);
        gWidth = width;
        gHeight = height;
        this.text = text;
        this.lineWidth = lineWidth;
        this.cornerRadius = cornerRadius;
        this.color = p.blueColor;
        setTag(name);
        setContentDescription(text);
        //text size: a quarter of the height, smaller if the text would not fit
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(gHeight / 4f);
        while (paint.measureText(text) > gWidth - 2 * cornerRadius - 2 * lineWidth && paint.getTextSize() > 1) {
            paint.setTextSize(paint.getTextSize() - 1);
        }
    }

    public void pressed() {
        isPressed = true;
        invalidate();
    }

    public void unpressed() {
        isPressed = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(gWidth, gHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shown = isPressed ? Color.rgb(Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2) : color;
        if (image != null) {
            paint.setAlpha(isPressed ? 128 : 255);
            canvas.drawBitmap(image, 0, 0, paint);
        } else if (text != null) {
            float half = lineWidth / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(shown);
            canvas.drawRoundRect(half, half, gWidth - half, gHeight - half, cornerRadius, cornerRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(p.blackColor);
            canvas.drawRoundRect(half, half, gWidth - half, gHeight - half, cornerRadius, cornerRadius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(p.whiteColor);
            canvas.drawText(text, gWidth / 2f, (gHeight - paint.ascent() - paint.descent()) / 2f, paint);
        } else {
            Path arrow = new Path();
            arrow.moveTo(gWidth - getPaddingRight(), getPaddingTop());
            arrow.lineTo(getPaddingLeft(), gHeight / 2f);
            arrow.lineTo(gWidth - getPaddingRight(), gHeight - getPaddingBottom());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(shown);
            canvas.drawPath(arrow, paint);
        }
    }
}
