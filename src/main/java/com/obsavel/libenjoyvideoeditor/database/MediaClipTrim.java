/*
 * Carries a clip's duration and trim start and end times as a Parcelable. The bitmap is never
 * written, so an unparcelled copy has a null bitmap.
 */
package com.obsavel.libenjoyvideoeditor.database;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaClipTrim implements Parcelable{
	public int duration =0;
	public int startTime = 0;
	public int endTime = 0;
	public Bitmap bitmap;
	public MediaClipTrim(){
		
		
	}
	
	/**
	 * Reads in the same order writeToParcel writes: duration, start, end. Changing one order
	 * without the other shifts the values.
	 */
	public MediaClipTrim(Parcel source){
		duration = source.readInt();
		startTime = source.readInt();
		endTime = source.readInt();
	}

	public int	 describeContents() {
		return 0;
		
	}
	
	public void writeToParcel(Parcel dest, int flags){
		dest.writeInt(duration);
		dest.writeInt(startTime);
		dest.writeInt(endTime);
	}
	
	public static final Parcelable.Creator<MediaClipTrim> CREATOR = new Parcelable.Creator<MediaClipTrim>() {

		public MediaClipTrim createFromParcel(Parcel source) {
			return new MediaClipTrim(source);
		}

		public MediaClipTrim[] newArray(int size) {
			return new MediaClipTrim[size];
		}
	};

}
