/*
 * Base class for rules that group other rules. Subclasses decide how evaluate and execute combine
 * the entries of the rules list, and addRule fills that list. addRule accepts either a ready Rule
 * or any object marked with Lazy. Such an object is checked by reflection for exactly
 * one boolean When method, at least one void Then method and at most one int Priority method, then
 * wrapped in a dynamic proxy backed by RuleProxy. Any failed check throws IllegalArgumentException
 * before anything is added.
 */
package cn.thinkingdata.strategy.rules.support.composite;

import app.helper.AppHelper;

import cn.thinkingdata.strategy.rules.annotation.PriorityMethod;
import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.Rule;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.core.BaseRule;
import cn.thinkingdata.strategy.rules.core.RuleProxy;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CompositeRule extends BaseRule {
    /**
     * Child rules, kept in insertion order; adding the same rule twice stores it twice.
     */
    protected List<Rule> rules = new ArrayList();

    /**
     * Constructors that take no priority give the composite Integer.MAX_VALUE - 1.
     */
    public CompositeRule() {
        super("rule", "description", Integer.MAX_VALUE - 1);
    }

    public CompositeRule(String name) {
        super(name, "description", Integer.MAX_VALUE - 1);
    }

    public CompositeRule(String name, String description) {
        super(name, description, Integer.MAX_VALUE - 1);
    }

    public CompositeRule(String name, String description, int priority) {
        super(name, description, priority);
    }

    @Override
    public abstract boolean evaluate(EventContext ruleData);

    @Override
    public abstract void execute(EventContext ruleData);

    public void addRule(Object rule) {
        Object ruleToAdd;
        // Objects that already implement Rule skip every check below and are stored unwrapped.
        if (rule instanceof Rule) {
            ruleToAdd = (Rule)rule;
        } else {
            Class ruleClass = rule.getClass();
            Annotation ruleAnnotation = ruleClass.getAnnotation(Lazy.class);
            if (ruleAnnotation == null) {
                Annotation[] annotations = ruleClass.getAnnotations();
                int count = annotations.length;

                // A meta-annotation carrying Lazy also marks a rule
                for(int i = 0; i < count; ++i) {
                    Annotation ann = annotations[i];
                    Class annotationType = ann.annotationType();
                    if (annotationType.isAnnotationPresent(Lazy.class)) {
                        ruleAnnotation = annotationType.getAnnotation(Lazy.class);
                        // The first matching meta-annotation is used, and later annotations are
                        // not examined.
                        break;
                    }
                }
            }

            if (ruleAnnotation == null) {
                throw new IllegalArgumentException("Rule '" + rule.getClass().getName() + "' is not annotated with '" + Lazy.class.getName() + "'");
            }

            ArrayList methods = AppHelper.Companion.findAnnotatedMethods(When.class, rule);
            if (methods.isEmpty()) {
                throw new IllegalArgumentException("Rule '" + rule.getClass().getName() + "' must have a public method annotated with '" + When.class.getName() + "'");
            }

            if (methods.size() > 1) {
                throw new IllegalArgumentException("Rule '" + rule.getClass().getName() + "' must have exactly one method annotated with '" + When.class.getName() + "'");
            }

            Method conditionMethod = (Method)methods.get(0);
            // The method must be public and return primitive boolean; Boolean.TYPE means a method
            // returning boxed Boolean is rejected. Rules for the parameters are left to
            // AppHelper.Companion.isValidRuleMethod.
            if (!Modifier.isPublic(conditionMethod.getModifiers()) || !conditionMethod.getReturnType().equals(Boolean.TYPE) || !AppHelper.Companion.isValidRuleMethod(conditionMethod)) {
                String ruleName = rule.getClass().getName();
                throw new IllegalArgumentException("Condition method '" + conditionMethod + "' defined in rule '" + ruleName + "' must be public, must return boolean type and may have parameters annotated with @Fact (and/or exactly one parameter of type Facts or one of its sub-types).");
            }

            methods = AppHelper.Companion.findAnnotatedMethods(Then.class, rule);
            if (methods.isEmpty()) {
                throw new IllegalArgumentException("Rule '" + rule.getClass().getName() + "' must have at least one public method annotated with '" + Then.class.getName() + "'");
            }

            // The while(true) loop walks only the Then methods: each valid one continues and the
            // first invalid one throws. Once the iterator is exhausted, the priority check and
            // proxy creation run once, then break leaves the loop.
            Iterator iterator = methods.iterator();

            while(true) {
                Method method;
                if (iterator.hasNext()) {
                    method = (Method)iterator.next();
                    if (Modifier.isPublic(method.getModifiers()) && method.getReturnType().equals(Void.TYPE) && AppHelper.Companion.isValidRuleMethod(method)) {
                        continue;
                    }

                    String ruleName = rule.getClass().getName();
                    throw new IllegalArgumentException("Action method '" + method + "' defined in rule '" + ruleName + "' must be public, must return void type and may have parameters annotated with @Fact (and/or exactly one parameter of type Facts or one of its sub-types).");
                }

                methods = AppHelper.Companion.findAnnotatedMethods(PriorityMethod.class, rule);
                // A Priority method is optional. When present, it must be the only one, public,
                // without parameters and return primitive int.
                if (!methods.isEmpty()) {
                    if (methods.size() > 1) {
                        throw new IllegalArgumentException("Rule '" + rule.getClass().getName() + "' must have exactly one method annotated with '" + PriorityMethod.class.getName() + "'");
                    }

                    method = (Method)methods.get(0);
                    if (!Modifier.isPublic(method.getModifiers()) || !method.getReturnType().equals(Integer.TYPE) || method.getParameterTypes().length != 0) {
                        String ruleName = rule.getClass().getName();
                        throw new IllegalArgumentException("Priority method '" + method + "' defined in rule '" + ruleName + "' must be public, have no parameters and return integer type.");
                    }
                }

                // The proxy implements both Rule and Comparable, and every call on it is routed to
                // a RuleProxy holding the original object.
                ruleToAdd = (Rule)Proxy.newProxyInstance(Rule.class.getClassLoader(), new Class[]{Rule.class, Comparable.class}, new RuleProxy(rule));
                break;
            }
        }

        // This line is reached only after every check has passed, so a rejected object never
        // enters the list.
        this.rules.add((Rule)ruleToAdd);
    }

    public void removeRule(Object rule) {
    }
}
