/*
 * Holds rotated copies of one sprite. Frame i is the source turned by i times 360/angles degrees,
 * so 8 angles gives 45-degree steps.
 */
package com.jalredor.vaders;

import android.graphics.Bitmap;

class BitmapFrames   {
	
	Bitmap[] frames;
	int frameAngle=1;
	
	BitmapFrames(){
		frames = new Bitmap[360];
	}
	
	void generateFrames(Bitmap bmp,int angles){
		frameAngle = (int) (360.0 / angles);
		if(frames==null) frames = new Bitmap[angles];
		frames[0] = bmp;
		for(int i=1;i<angles;i++){
			frames[i]=  SpriteCache.rotateBitmap(frames[0], frameAngle*i);
		}	
	}

}
