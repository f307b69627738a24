/*
 * Builds, once at class load, a table from each NativeRewardTaskActivity.RewardActionType ordinal
 * to a case number: Go 1, Claim 2, Done 3, Loading 4.
 */
package com.sysalor.quickart.ui.activity.points;

public abstract class RewardActionTypeSwitchMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$points$NativeRewardTaskActivity$RewardActionType;

    static {
        // One slot per enum constant; a constant left unassigned reads as 0.
        int[] map = new int[NativeRewardTaskActivity.RewardActionType.values().length];
        // Separate try blocks keep one missing constant, which raises NoSuchFieldError, from
        // stopping the rest being mapped or the class from loading.
        try {
            map[NativeRewardTaskActivity.RewardActionType.Go.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativeRewardTaskActivity.RewardActionType.Claim.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativeRewardTaskActivity.RewardActionType.Done.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativeRewardTaskActivity.RewardActionType.Loading.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // Assigned only after every slot is filled; as a static final set in the initializer,
        // readers see the finished table.
        $SwitchMap$com$sysalor$quickart$ui$activity$points$NativeRewardTaskActivity$RewardActionType = map;
    }
}
