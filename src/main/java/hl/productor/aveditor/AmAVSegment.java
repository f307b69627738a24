/*
 * Plain record of a media file, its begin and end times in microseconds, and a priority.
 */
package hl.productor.aveditor;

import androidx.annotation.Keep;

@Keep
public class AmAVSegment
{
    public String file;
    public long beginUs;
    public long endUs;
    public float prior;

    public AmAVSegment(String file, long beginUs, long endUs, float prior)
    {
        this.file = file;
        this.beginUs = beginUs;
        this.endUs = endUs;
        this.prior = prior;
    }

    public String getDebugString()
    {
        // The slash is kept: "/a/b.mp4" with prior 1.0 gives "/b.mp4_prior1.0", and a path with no
        // slash is used whole.
        int s = file.lastIndexOf('/');
        String fname = file.substring(Math.max(s, 0));
        return fname + "_prior" + prior;
    }
}
