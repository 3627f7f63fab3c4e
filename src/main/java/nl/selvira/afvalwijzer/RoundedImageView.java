package nl.selvira.afvalwijzer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/* ImageView that draws its bitmap as a circle. */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int size = Math.min(getWidth(), getHeight());
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null || size <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap rounded = getCroppedBitmap(((BitmapDrawable) drawable).getBitmap(), size);
        canvas.drawBitmap(rounded, (getWidth() - size) / 2f, (getHeight() - size) / 2f, null);
    }

    /* Returns a radius x radius bitmap: the centre square of bmp scaled down and cut to a circle. */
    public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
        int side = Math.min(bmp.getWidth(), bmp.getHeight());
        int left = (bmp.getWidth() - side) / 2, top = (bmp.getHeight() - side) / 2;
        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, new Rect(left, top, left + side, top + side), new Rect(0, 0, radius, radius), paint);
        return output;
    }
}
