package nl.selvira.afvalwijzer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/* Cuts a bitmap to a circle for an image view. */
public class RoundedImageView {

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
