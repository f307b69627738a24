/*
 * Immutable name-value pair used as a rule fact. Equality and hash use the name alone, so
 * Fact("x", 1) equals Fact("x", 2), and a set holding one of them rejects adding the other.
 */
package cn.thinkingdata.strategy.rules.api;

import java.util.Objects;

/**
 * 带名称的事实值，仅按名称比较
 */
public final class Fact {

    public final String name;

    public final Object value;

    /**
     * Both arguments must be non-null; a null throws NullPointerException with the given message.
     */
    public Fact(String name, Object value) {
        Objects.requireNonNull(name, "name must not be null");
        Objects.requireNonNull(value, "value must not be null");
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        Fact that = (Fact) other;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return "Fact{name='" + name + "', value=" + value + '}';
    }
}
