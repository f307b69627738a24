/*
 * Opens an image's EXIF data from a file path or an Android content URI and exposes its width,
 * height and rotation in degrees. If opening throws IOException, the reader stays null and every
 * getter returns 0.
 */
package hl.productor.aveditor;

import app.exif.ExifReader;

import app.common.AbstractJsonDecoder;

import androidx.annotation.Keep;

import hl.productor.aveditor.ffmpeg.ScopedStorageURI;

import java.io.IOException;

public class ImageExifInfoFounder
{
    public ExifReader exifReader = null;

    @Keep
    public ImageExifInfoFounder(String filePath)
    {
        ScopedStorageURI uri = null;
        try
        {
            // support file & android content uri.
            if(AbstractJsonDecoder.isContentUri(filePath))
            {
                uri = new ScopedStorageURI(filePath, 0, 1);
                exifReader = new ExifReader(uri.descriptor.getFileDescriptor());
            }
            else
            {
                // file path.
                exifReader = new ExifReader(filePath);
            }
        }
        catch (IOException e)
        {
            // The failure is only printed; the object is still built, with a null reader.
            e.printStackTrace();
        }
        finally
        {
            // The URI wrapper is released whether or not the reader was built.
            if(uri != null)
                uri.release();
        }
    }

    @Keep
    public int getHeight()
    {
        if(exifReader!=null)
        {
            // ImageLength is the EXIF tag for height; a missing tag yields 0.
            return exifReader.getIntAttribute("ImageLength", 0);
        }
        return 0;
    }

    @Keep
    public int getOrientation()
    {
        if(exifReader!=null)
        {
            // EXIF orientation: 1 normal, 6 rotate 90, 3 rotate 180, 8 rotate 270
            int orientation = exifReader.getIntAttribute("Orientation", 1);
            //judge the orientation
            if (orientation == 6)
            {
                return 90;
            }
            else if (orientation == 3)
            {
                return 180;
            }
            else if (orientation == 8)
            {
                return 270;
            }
        }
        // Any other value, including the default 1 and the mirrored orientation codes, returns 0.
        return 0;
    }

    @Keep
    public int getWidth()
    {
        if(exifReader!=null)
        {
            // A missing tag yields 0, as for height.
            return exifReader.getIntAttribute("ImageWidth", 0);
        }
        return 0;
    }
}
