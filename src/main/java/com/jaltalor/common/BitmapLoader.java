/*
 * Reads an image from the app's assets, looking it up under a decoded prefix plus assetPath, and
 * returns its pixels as packed ARGB ints.
 */
package com.jaltalor.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * 从 assets 中加载图片数据.
     * @param assetPath 相对路径
     * @return 像素数据
     */
  public static int[] loadAssetPixels(Context context, String assetPath) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(StringDecoder.decode(new byte[]{}, "") + assetPath);
           Bitmap bmp = BitmapFactory.decodeStream(is);
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, "") + width + StringDecoder.decode(new byte[]{}, "") + height);
            // Pixels are stored row by row with stride width, so pixel (x, y) sits at index y *
            // width + x. For a 4x3 image that gives 12 ints, with (1, 2) at index 9.
            int[] pixelData = new int[width * height];
            bmp.getPixels(pixelData, 0, width, 0, 0, width, height);
            is.close();
            return pixelData;
        } catch (IOException e) {
            e.printStackTrace();
       }
      // On an IOException the result is the one-element array {0}, not width * height entries.
      return new int[]{0};
    }
}
