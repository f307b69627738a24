/*
 * Holds a pair of key and value strings plus a mutable flag. Equality compares only the key and
 * value, and TextUtils.equals treats two nulls as equal.
 */
package cn.thinkingdata.remoteconfig.task;

import android.text.TextUtils;

/**
 * 名称key对象
 */
public final class NameKeyPair {
    public final String key;
    public final String value;
    /**
     * Not part of equals, so two pairs that differ only in flag are equal.
     */
    public boolean flag;

    public NameKeyPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof NameKeyPair)) {
            return false;
        }
        NameKeyPair nameKeyPair = (NameKeyPair) obj;
        return TextUtils.equals(this.key, nameKeyPair.key) && TextUtils.equals(this.value, nameKeyPair.value);
    }
}
