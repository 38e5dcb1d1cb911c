/*
 * Decodes an image file into a Drawable, scaled as if it were drawn for hdpi screens, and builds a
 * NinePatchDrawable with its padding when the bitmap carries a nine-patch chunk. readPadding reads
 * that padding through readInt.
 */
package com.pelsavio.tmmssuite.branding2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrawableLoader {

	/**
	 * Joins four bytes into an int with the byte at position lowest, e.g. 08 00 00 00 gives 8.
	 */
	private static int readInt(byte[] buffer, int position){

        return (((buffer[position+0]) << 0) |
                ((buffer[position+1])  << 8) |
                ((buffer[position+2]) << 16) |
                ((buffer[position+3]) << 24));
	}

	public static Drawable loadDrawable(Context context, String filePath) throws IOException{

		InputStream inputStream = null;
		BitmapFactory.Options options = null;
		DisplayMetrics m = null;
		Bitmap bitmap = null;
		Drawable d = null;

		inputStream = new FileInputStream(filePath);

		options = new BitmapFactory.Options();

		Context appContext = context.getApplicationContext();
		Resources res = appContext.getResources();

		m = res.getDisplayMetrics();
		options.inScreenDensity = m.densityDpi;
		options.inTargetDensity = m.densityDpi;
		// Sources count as hdpi (240 dpi) and are scaled to the device density, so on a 320 dpi
		// screen a 240-pixel image decodes 320 pixels wide.
		options.inDensity = DisplayMetrics.DENSITY_HIGH;
		bitmap = BitmapFactory.decodeStream(inputStream, null, options);

		inputStream.close();

		// Only bitmaps whose chunk is a valid nine-patch get stretchable regions; others become
		// plain bitmaps.
		if (!NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())){
			d = new BitmapDrawable(context.getResources(), bitmap);
		}
		else{
			Rect padding = new Rect();
			readPadding(bitmap.getNinePatchChunk(), padding);
			d = new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), padding, null);
		}
		return d;
	}

	// the nine-patch chunk stores the padding as four ints starting at offset 12
	private static void readPadding(byte[] buffer, Rect outPadding) {
        outPadding.left   = readInt(buffer, 12);
        outPadding.right  = readInt(buffer, 16);
        outPadding.top    = readInt(buffer, 20);
        outPadding.bottom = readInt(buffer, 24);
    }
}
