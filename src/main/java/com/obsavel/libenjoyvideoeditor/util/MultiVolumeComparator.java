/*
 * Orders FxVolumeEntity items by startTime, then by endTime, ascending by default or descending
 * when built with STATE_DOWN. compare picks the direction from state, and the descending path
 * calls the ascending comparison with its arguments swapped.
 */
package com.obsavel.libenjoyvideoeditor.util;

import com.obsavel.libenjoyvideoeditor.database.entity.FxVolumeEntity;

import java.util.Comparator;

/**
 * VolumeComparator 多轨道音量
 */
public class MultiVolumeComparator implements Comparator<FxVolumeEntity> {
    // state_up表示希望集合是升序，state_down表示希望集合是降序
    public static final int STATE_UP = 1;
    public static final int STATE_DOWN = -1;

    /**
     * The no-argument constructor leaves state at 0, which compare treats as ascending, the same
     * as STATE_UP.
     */
    private int state;

    public MultiVolumeComparator() {
    }

    public MultiVolumeComparator(int state) {
        this.state = state;
    }

    @Override
    public int compare(FxVolumeEntity o1, FxVolumeEntity o2) {
        if (state == STATE_DOWN) {
            return sortDown(o1, o2);
        }
        return sortUp(o1, o2);
    }

    /**
     * 降序
     */
    private int sortDown(FxVolumeEntity o1, FxVolumeEntity o2) {
        return sortUp(o2, o1);
    }

    /**
     * 升序
     */
    public int sortUp(FxVolumeEntity o1, FxVolumeEntity o2) {
        // A null on either side compares as equal to anything.
        if (o1 == null || o2 == null) {
            return 0;
        }
        if (o1.startTime != o2.startTime) {
            return (Integer.valueOf(o1.startTime).compareTo(o2.startTime));
        } else {
            return Integer.valueOf(o1.endTime).compareTo(o2.endTime);
        }
    }

}
