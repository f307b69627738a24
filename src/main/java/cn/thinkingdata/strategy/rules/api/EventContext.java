/*
 * Holds the named facts that a rule is evaluated and executed against. Facts sit in a HashSet but
 * are equal by name only, so the set keeps at most one fact per name. Lookups scan the set
 * linearly by name.
 */
package cn.thinkingdata.strategy.rules.api;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

/**
 * 规则评估与执行所用的事实集合
 */
public final class EventContext implements Iterable<Fact> {

    public final HashSet<Fact> facts = new HashSet<>();

    public EventContext() {

    }

    /**
     * Fact values are never null, so a null result always means no fact has this name.
     */
    public Object getFactValue(String name) {
        Objects.requireNonNull(name, "fact name must not be null");
        Fact fact = findFact(name);
        return fact == null ? null : fact.value;
    }

    public void putFact(String name, Object value) {
        Objects.requireNonNull(name, "fact name must not be null");
        Objects.requireNonNull(value, "fact value must not be null");

        // HashSet.add keeps an existing equal element, so without this removal putFact("a", 2)
        // after putFact("a", 1) would leave the value 1.
        Fact oldFact = findFact(name);
        if (oldFact != null) {
            facts.remove(oldFact);
        }
        Fact newFact = new Fact(name, value);
        Fact f = findFact(newFact.name);
        if (f != null) {
            facts.remove(f);
        }
        facts.add(newFact);
    }

    public Fact findFact(String name) {
        Objects.requireNonNull(name, "fact name must not be null");
        for (Fact fact : facts) {
            if (fact.name.equals(name)) {
                return fact;
            }
        }
        return null;
    }

    /**
     * Returns the iterator of the live set, so removing through it removes facts from this
     * context.
     */
    @Override
    public Iterator<Fact> iterator() {
        return facts.iterator();
    }

    @Override
    public String toString() {
        // The order follows HashSet iteration, so it can change as facts are added or removed.
        Iterator<Fact> it = facts.iterator();
        StringBuilder b = new StringBuilder();
        b.append("[");
        while (it.hasNext()) {
            Fact fact = it.next();
            b.append(fact.toString());
            if (it.hasNext()) {
                b.append(",");
            }
        }
        b.append("]");
        return b.toString();
    }
}
