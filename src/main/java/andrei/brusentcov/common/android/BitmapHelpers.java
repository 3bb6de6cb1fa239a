/*
 * Bitmap helpers that crop and scale a bitmap to a target size, render text into a bitmap, and
 * trim fully transparent edges.
 */
package andrei.brusentcov.common.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapHelpers {
	/**
	 * Keeps the largest top-left region of bmp with the target aspect ratio and scales it into
	 * width by height. For 400x300 into 200x200 the ratio is 1.0; sourceHeight 400 is at least
	 * 300, so the region becomes 300x300. The input is recycled and must not be used afterwards.
	 */
	public static Bitmap Fit(Bitmap bmp,int width,int height){ 
		final int bmpWidth = bmp.getWidth();
		final int bmpHeight = bmp.getHeight();
		
		final double destRatio = ((double)width)/height;
		
		int sourceWidth = bmpWidth;
		int sourceHeight = (int) (bmpWidth/destRatio);
		
		if(sourceHeight>=bmpHeight){
			sourceHeight = bmpHeight;
			sourceWidth = (int) (sourceHeight*destRatio);
		}

		// The result takes the source's pixel config.
		final Bitmap.Config conf = bmp.getConfig();
		final Bitmap result = Bitmap.createBitmap(width, height, conf);
	    final Canvas canvas = new Canvas(result);  
	    
	    final Rect sourceRect = new Rect(0, 0, sourceWidth, sourceHeight);
	    final Rect destRect = new Rect(0, 0, width, height);
	    
	    canvas.drawBitmap(bmp, sourceRect, destRect, new Paint());
	    bmp.recycle();
	  
	    return result;
	}
	
	public static Bitmap drawTextToBitmap(Context gContext,String gText,int size) {
		final float scale = gContext.getResources().getDisplayMetrics().density;
	    
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    
	    paint.setColor(Color.BLACK);
	    // The text size is in dp and is scaled by density into pixels.
	    paint.setTextSize((int) (size * scale));
	    
	    Rect bounds = new Rect();
	    paint.getTextBounds(gText, 0, gText.length(), bounds);
	    
	    // Padding of size on each side keeps glyph parts outside the measured bounds on the
	    // canvas; CropEmptyPixels then trims what is left empty.
	    final Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 2*size, bounds.height() + 2*size, Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(bitmap);
	    
	    // The y argument is the baseline, so the glyphs sit below the size/4 offset.
	    canvas.drawText(gText, size/4,  size/4+bounds.height(), paint);
	    
	    return CropEmptyPixels(bitmap);
	}

	/**
	 * Removes rows and columns that contains only Color.TRANSPARENT pixels on the sides
	 * @param bmp source bitmap
	 * @return croped bitmap
	 */
	public static Bitmap CropEmptyPixels(final Bitmap bmp){
	    
	    final int width = bmp.getWidth();
	    final int height = bmp.getHeight();
	    
	    int lineStart = 0;
	    int lineEnd = height;
	    int colStart = 0;
	    int colEnd = width;
	    
	    int[] pixels = new int[width];
	    
	    // For a 5x5 bitmap with only (2,2) set, rows 0 and 1 are empty, so lineStart becomes 2.
	    for(int y = 0;y < height-1 ; y++){
	        bmp.getPixels(pixels,0,width,0,y,width,1);
	        
	        boolean isEmpty = true;
	        for(int p : pixels){
	            isEmpty = isEmpty&&(p==Color.TRANSPARENT);
	        }
	        
	        // This extends only while every row since the top has been empty, so an empty row
	        // after content does not move the top edge. The last row always stays, so an empty
	        // bitmap keeps one.
	        if(isEmpty && lineStart == y){
	            lineStart = y+1;
	        }
	    }
	    
	    // Rows from the top edge up are never checked here, so the bottom edge stays below it.
	    for(int y = height-1;y > lineStart ; y--){
	        
	        for(int x = 0;x < pixels.length ; x++){
	            pixels[x] = bmp.getPixel(x,y);
	        }
	        
	        boolean isEmpty = true;
	        for(int p : pixels){
	            isEmpty = isEmpty&&(p==Color.TRANSPARENT);
	        }
	        
	        // Moves only while every row from the bottom is empty; in the 5x5 example lineEnd goes
	        // from 5 to 4 to 3.
	        if(isEmpty && lineEnd == y+1){
	            lineEnd = y;
	        }
	    }
	    
	    pixels = new int[height];
	    // Stops before the last column for the same reason as the row scan; in the example
	    // colStart becomes 2.
	    for(int x = 0;x < width-1 ; x++){
	        
	        for(int y = 0;y < pixels.length ; y++){
	            pixels[y] = bmp.getPixel(x,y);
	        }
	        
	        boolean isEmpty = true;
	        for(int p : pixels){
	            isEmpty = isEmpty&&(p==Color.TRANSPARENT);
	        }
	        
	        if(isEmpty && colStart == x){
	            colStart = x+1;
	        }
	    }
	    
	    // In the example colEnd falls to 3, giving a 1x1 crop at (2,2).
	    for(int x = width-1;x > colStart ; x--){
	        
	        for(int y = 0;y < pixels.length ; y++){
	            pixels[y] = bmp.getPixel(x,y);
	        }
	        
	        boolean isEmpty = true;
	        for(int p : pixels){
	            isEmpty = isEmpty&&(p==Color.TRANSPARENT);
	        }
	        
	        if(isEmpty && colEnd == x+1){
	            colEnd = x;
	        }
	    }
	    
	    final Bitmap result = Bitmap.createBitmap(bmp, colStart, lineStart, colEnd-colStart, lineEnd-lineStart);
	    // createBitmap can return the source itself when nothing is cropped, and that must not be
	    // recycled.
	    if(result!=bmp){
	        bmp.recycle();
	    }
	    return result;
	}
}
