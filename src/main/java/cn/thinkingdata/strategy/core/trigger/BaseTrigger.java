/*
 * Turns one trigger entry of a strategy task's JSON config into a period plus a group of
 * activation rules, and offers relation-property helpers to subclasses. The constructor first
 * builds the Period from periodStart, periodEnd and periodTimeSymbol in the task's time-zone
 * offset, then calls parseEvents. Subclasses may override parseEvents, and because the call runs
 * inside the base constructor, an override executes before the subclass's own field initializers
 * and constructor body. Subclasses decide firing in checkTrigger and the reported window in
 * getPeriod. matchRelationProps and extractProperties both work from the list returned by
 * getRelationProps, which is empty here.
 */
package cn.thinkingdata.strategy.core.trigger;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.TimeWindow;

import cn.thinkingdata.strategy.core.period.MonthPeriod;
import cn.thinkingdata.strategy.core.period.Period;
import cn.thinkingdata.strategy.core.period.PeriodConfig;
import cn.thinkingdata.strategy.core.period.WeekPeriod;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.core.trigger.entity.RelationProp;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.filters.contition.EQRule;
import cn.thinkingdata.strategy.rules.filters.factory.RuleFactory;
import cn.thinkingdata.strategy.rules.support.composite.ActivationRuleGroup;
import cn.thinkingdata.strategy.rules.support.composite.CompositeRule;
import cn.thinkingdata.strategy.rules.support.composite.UnitRuleGroup;

import app.billing.AppUtils;
import common.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTrigger {
    public final int triggerId;
    public final StrategyTask task;
    public final ActivationRuleGroup activationRules;
    public final Period period;
    /**
     * Filled by parseEvents with each configured event name, including an empty string when an
     * entry has no eventName; containsEvent reads it.
     */
    public final ArrayList eventNames = new ArrayList();
    /**
     * Never filled in this class; subclasses add blacklist event names to it.
     */
    public final ArrayList blackEvents = new ArrayList();
    public final String clientUid;

    /**
     * Period-building failures are only printed and leave period null, and event-parsing failures
     * are only logged, so bad period or event config does not abort construction; i is kept as
     * triggerId and shows up in debug logs.
     */
    public BaseTrigger(StrategyTask strategyTask, JSONObject jSONObject, int i) {
        this.task = strategyTask;
        this.clientUid = strategyTask.pushId;
        this.triggerId = i;
        this.activationRules = new ActivationRuleGroup();
        double timeZoneOffset = strategyTask.timeZoneOffset;
        Period relativeCurrentPeriod = null;
        try {
            String optString = jSONObject.optString("periodStart");
            String optString2 = jSONObject.optString("periodEnd");
            PeriodConfig periodConfig = new PeriodConfig();
            periodConfig.startDate = optString;
            periodConfig.endDate = optString2;
            periodConfig.timeZoneOffset = timeZoneOffset;
            periodConfig.dateFormat = "yyyy-MM-dd HH:mm:ss";
            String optString3 = jSONObject.optString("periodTimeSymbol");
            // The window starts with a count of 1; each branch below sets its unit and, where
            // used, startDay and the parsed dayStartTime.
            TimeWindow x0 = new TimeWindow();
            x0.count = 1;
            int c;
            // Maps the symbol to a branch index; a missing key yields an empty string and, like
            // any unknown symbol, index -1, which matches no branch and leaves period null.
            switch (optString3) {
                case "TS01":
                    c = 0;
                    break;
                case "TS02":
                    c = 1;
                    break;
                case "TS03":
                    c = 2;
                    break;
                case "TS04":
                    c = 3;
                    break;
                case "TS05":
                    c = 4;
                    break;
                default:
                    c = -1;
                    break;
            }
            if (c == 0) {
                x0.unit = 1;
                AppUtils.parseRatio(jSONObject.optString("dayStartTime"), x0);
                relativeCurrentPeriod = new Period(periodConfig, x0);
            } else if (c == 1) {
                // TS02 and TS05 both build a plain Period with no window, differing only in the
                // trailing int argument.
                relativeCurrentPeriod = new Period(periodConfig, null, 3);
            } else if (c == 2) {
                // TS03 and TS04 also read startDay; TS03 parses dayStartTime into a WeekPeriod
                // window, while TS04 skips dayStartTime and builds a MonthPeriod.
                String optString4 = jSONObject.optString("dayStartTime");
                x0.unit = 2;
                x0.startDay = jSONObject.optInt("startDay");
                AppUtils.parseRatio(optString4, x0);
                relativeCurrentPeriod = new WeekPeriod(periodConfig, x0);
            } else if (c == 3) {
                x0.unit = 3;
                x0.startDay = jSONObject.optInt("startDay");
                relativeCurrentPeriod = new MonthPeriod(periodConfig, x0);
            } else if (c == 4) {
                relativeCurrentPeriod = new Period(periodConfig, null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned outside the try so the final field is set exactly once, even when building
        // failed.
        this.period = relativeCurrentPeriod;
        try {
            parseEvents(jSONObject);
        } catch (Exception e2) {
            Logger.error(e2);
        }
    }

    /**
     * Keeps only object entries whose columnName and columnType are both non-empty, in array
     * order; returns an empty list, never null, when relationProps is missing.
     */
    public static ArrayList parseRelationProps(JSONObject jSONObject) {
        JSONArray optJSONArray = jSONObject.optJSONArray("relationProps");
        ArrayList arrayList = new ArrayList();
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString("columnName");
                    String optString2 = optJSONObject.optString("columnType");
                    if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(optString2)) {
                        RelationProp relationProp = new RelationProp();
                        relationProp.columnName = optString;
                        relationProp.columnType = optString2;
                        arrayList.add(relationProp);
                    }
                }
            }
        }
        return arrayList;
    }

    public abstract Period getPeriod();

    /**
     * Event names are recorded before the analytics rule is checked, so an event whose rule cannot
     * be built still counts for containsEvent but adds nothing to activationRules.
     */
    public void parseEvents(JSONObject jSONObject) throws JSONException {
        JSONArray optJSONArray = jSONObject.optJSONArray("events");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString("eventName");
                    this.eventNames.add(optString);
                    // The hook runs before rule creation, so a subclass can read extra fields from
                    // the same entry.
                    parseEventExtras(optJSONObject);
                    Object createAnalyticsRule = RuleFactory.createAnalyticsRule(optJSONObject, this);
                    if (createAnalyticsRule != null) {
                        // Each event gets its own unit group holding, in this order, the
                        // event-name rule, the optional filts composite built with the task's
                        // time-zone offset, and the analytics rule.
                        UnitRuleGroup unitRuleGroup = new UnitRuleGroup();
                        CompositeRule filterRule = AppUtils.buildCompositeRule(optJSONObject.optInt("relation"), optJSONObject.optJSONArray("filts"), this.task.timeZoneOffset);
                        unitRuleGroup.addRule(AppUtils.buildEventNameRule(optString));
                        if (filterRule != null) {
                            unitRuleGroup.addRule(filterRule);
                        }
                        unitRuleGroup.addRule(createAnalyticsRule);
                        this.activationRules.addRule(unitRuleGroup);
                    }
                }
            }
        }
    }

    public void parseEventExtras(JSONObject jSONObject) {
    }

    public abstract boolean checkTrigger(EventContext eventContext);

    /**
     * Checks activation event names only; BlackListTrigger also checks blackEvents.
     */
    public boolean containsEvent(String str) {
        return this.eventNames.contains(str);
    }

    /**
     * str is a JSON string of previously stored relation values and jSONObject holds the current
     * ones. With no relation props configured, or with both sides empty, it matches outright. An
     * unparsable str returns false, including an empty one when current values exist, and so does
     * a differing key count.
     */
    public final boolean matchRelationProps(String str, JSONObject jSONObject) {
        int i = this.triggerId;
        if (getRelationProps().isEmpty()) {
            return true;
        }
        if (TextUtils.isEmpty(str) && jSONObject.length() == 0) {
            return true;
        }
        try {
            JSONObject jSONObject2 = new JSONObject(str);
            // Only key counts are compared here; which keys differ is left to the rules below.
            if (jSONObject.length() != jSONObject2.length()) {
                return false;
            }
            // For each relation prop present in the current values, an EQ rule is built whose ftv
            // holds the stored value, and the current value is put as a fact under the same column
            // name; props absent from the current values are skipped. Example: props
            // [level/integer], stored {"level":3}, current {"level":5} gives one rule with ftv
            // [3], evaluated against fact 5.
            UnitRuleGroup unitRuleGroup = new UnitRuleGroup();
            EventContext eventContext = new EventContext();
            ArrayList<RelationProp> relationProps = getRelationProps();
            int size = relationProps.size();
            int i2 = 0;
            while (true) {
                if (i2 < size) {
                    RelationProp relationProp = relationProps.get(i2);
                    JSONObject jSONObject3 = new JSONObject();
                    String str2 = relationProp.columnName;
                    Object opt = jSONObject.opt(str2);
                    if (opt == null) {
                        i2++;
                        continue;
                    }
                    jSONObject3.put("calcuSymbol", "C00");
                    jSONObject3.put("columnName", str2);
                    jSONObject3.put("columnType", relationProp.columnType);
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put(jSONObject2.opt(str2));
                    jSONObject3.put("ftv", jSONArray);
                    unitRuleGroup.addRule(new EQRule(jSONObject3));
                    eventContext.putFact(str2, opt);
                    i2++;
                } else {
                    Logger.debug("TriggerID：" + i + "------start relation properties------");
                    boolean evaluate = unitRuleGroup.evaluate(eventContext);
                    Logger.debug("TriggerID：" + i + "------end relation properties------result is " + evaluate);
                    return evaluate;
                }
            }
        } catch (JSONException unused) {
            return false;
        }
    }

    /**
     * Collects non-null relation-prop facts into a JSON object typed by columnType. varchar and
     * timestamp are cast to String; integer, bigint and double are parsed from the value's text;
     * decimal is cast to BigDecimal; any other type is stored as is. The first failed cast, parse
     * or put discards the partial object and returns (FALSE, null); otherwise the result is (TRUE,
     * object). Example: an integer column with fact "42" stores the number 42, while fact "4.2"
     * fails the parse and returns FALSE.
     */
    public final Pair extractProperties(EventContext eventContext) {
        JSONObject jSONObject = new JSONObject();
        Iterator it = getRelationProps().iterator();
        while (it.hasNext()) {
            RelationProp relationProp = (RelationProp) it.next();
            Object obj = eventContext.getFactValue(relationProp.columnName);
            if (obj != null) {
                try {
                    String str = relationProp.columnType;
                    int c;
                    switch (str) {
                        case "bigint":
                            c = 3;
                            break;
                        case "double":
                            c = 4;
                            break;
                        case "timestamp":
                            c = 1;
                            break;
                        case "varchar":
                            c = 0;
                            break;
                        case "decimal":
                            c = 5;
                            break;
                        case "integer":
                            c = 2;
                            break;
                        default:
                            c = -1;
                            break;
                    }
                    if (c == 0 || c == 1) {
                        jSONObject.put(relationProp.columnName, (String) obj);
                    } else if (c == 2) {
                        jSONObject.put(relationProp.columnName, Integer.parseInt(obj.toString()));
                    } else if (c == 3) {
                        jSONObject.put(relationProp.columnName, Long.parseLong(obj.toString()));
                    } else if (c == 4) {
                        jSONObject.put(relationProp.columnName, Double.parseDouble(obj.toString()));
                    } else if (c != 5) {
                        jSONObject.put(relationProp.columnName, obj);
                    } else {
                        jSONObject.put(relationProp.columnName, (BigDecimal) obj);
                    }
                } catch (Exception unused) {
                    return new Pair(Boolean.FALSE, null);
                }
            }
        }
        return new Pair(Boolean.TRUE, jSONObject);
    }

    /**
     * The default empty list makes matchRelationProps match everything and makes extractProperties
     * return an empty object.
     */
    public ArrayList getRelationProps() {
        return new ArrayList();
    }

    public int getPriority() {
        return -1;
    }

    /**
     * Returns null, not an empty list, when a subclass adds no extra events.
     */
    public List getExtraEvents() {
        return null;
    }
}
