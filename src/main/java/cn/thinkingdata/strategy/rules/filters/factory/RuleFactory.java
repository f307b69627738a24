package cn.thinkingdata.strategy.rules.filters.factory;

import cn.thinkingdata.strategy.rules.filters.contition.ARRAY_INCLUDE_ITEMRule;
import cn.thinkingdata.strategy.rules.filters.contition.ARRAY_ITEM_POSRule;
import cn.thinkingdata.strategy.rules.filters.contition.ARRAY_NON_NULLRule;
import cn.thinkingdata.strategy.rules.filters.contition.ARRAY_NULLRule;
import cn.thinkingdata.strategy.rules.filters.contition.ARRAY_ROW_ALL_INCLUDERule;
import cn.thinkingdata.strategy.rules.filters.contition.ARRAY_ROW_EXIST_INCLUDERule;
import cn.thinkingdata.strategy.rules.filters.contition.ARRAY_ROW_NONE_EXISTRule;
import cn.thinkingdata.strategy.rules.filters.contition.ARRAY_UN_INCLUDE_ITEMRule;
import cn.thinkingdata.strategy.rules.filters.contition.BOOLEAN_FALSERule;
import cn.thinkingdata.strategy.rules.filters.contition.BOOLEAN_TRUERule;
import cn.thinkingdata.strategy.rules.filters.contition.EQRule;
import cn.thinkingdata.strategy.rules.filters.contition.GTERule;
import cn.thinkingdata.strategy.rules.filters.contition.GTRule;
import cn.thinkingdata.strategy.rules.filters.contition.INCLUDERule;
import cn.thinkingdata.strategy.rules.filters.contition.LTERule;
import cn.thinkingdata.strategy.rules.filters.contition.LTRule;
import cn.thinkingdata.strategy.rules.filters.contition.NOT_NULLRule;
import cn.thinkingdata.strategy.rules.filters.contition.NULLRule;
import cn.thinkingdata.strategy.rules.filters.contition.RANGERule;
import cn.thinkingdata.strategy.rules.filters.contition.REGULAR_MATCHRule;
import cn.thinkingdata.strategy.rules.filters.contition.RELATIVE_CURRENT_TIMERule;
import cn.thinkingdata.strategy.rules.filters.contition.RELATIVE_EVENT_TIMERule;
import cn.thinkingdata.strategy.rules.filters.contition.UN_EQRule;
import cn.thinkingdata.strategy.rules.filters.contition.UN_INCLUDERule;
import cn.thinkingdata.strategy.rules.filters.contition.UN_REGULAR_MATCHRule;

import cn.thinkingdata.strategy.core.trigger.BaseTrigger;
import cn.thinkingdata.strategy.rules.filters.analytic.EventCountRule;

import org.json.JSONObject;

/**
 * Builds the condition rule one filter of a strategy describes, chosen by its calcuSymbol (the
 * analytics platform's filter symbols: C00 equal, C01 not equal, C02 less, C020 at most, C03
 * greater, C030 at least, C04 has a value, C05 has none, C06 range, C07 includes, C08 does not,
 * C09 true, C10 false, C11 regex matches, C12 does not; for list columns C04/C05/C07/C08 test the
 * list, C15 an item at a position, C24/C25/C26 rows of an object list (some, all, none);
 * F01/F02 relative to today or to the event's time). An unknown symbol gives null.
 */
public final class RuleFactory {

    private RuleFactory() {
    }

    /** The analytics rule of one trigger event (its count reaching the target); null without an event. */
    public static Object createAnalyticsRule(JSONObject event, BaseTrigger trigger) {
        if (event == null) {
            return null;
        }
        return new EventCountRule(event, trigger);
    }

    public static Object createFilterRule(JSONObject filter, double zoneOffset) {
        if (filter == null) {
            return null;
        }
        String symbol = filter.optString("calcuSymbol");
        boolean list = filter.optString("columnType").startsWith("array");
        switch (symbol) {
            case "C00":
                return new EQRule(filter);
            case "C01":
                return new UN_EQRule(filter);
            case "C02":
                return new LTRule(filter);
            case "C020":
                return new LTERule(filter, zoneOffset);
            case "C03":
                return new GTRule(filter);
            case "C030":
                return new GTERule(filter, zoneOffset);
            case "C04":
                return list ? new ARRAY_NON_NULLRule(filter) : new NOT_NULLRule(filter);
            case "C05":
                return list ? new ARRAY_NULLRule(filter) : new NULLRule(filter);
            case "C06":
                return new RANGERule(filter, zoneOffset);
            case "C07":
                return list ? new ARRAY_INCLUDE_ITEMRule(filter) : new INCLUDERule(filter);
            case "C08":
                return list ? new ARRAY_UN_INCLUDE_ITEMRule(filter) : new UN_INCLUDERule(filter);
            case "C09":
                return new BOOLEAN_TRUERule(filter);
            case "C10":
                return new BOOLEAN_FALSERule(filter);
            case "C11":
                return new REGULAR_MATCHRule(filter);
            case "C12":
                return new UN_REGULAR_MATCHRule(filter);
            case "C15":
                return new ARRAY_ITEM_POSRule(filter, zoneOffset);
            case "C24":
                return new ARRAY_ROW_EXIST_INCLUDERule(filter, zoneOffset);
            case "C25":
                return new ARRAY_ROW_ALL_INCLUDERule(filter, zoneOffset);
            case "C26":
                return new ARRAY_ROW_NONE_EXISTRule(filter, zoneOffset);
            case "F01":
                return new RELATIVE_CURRENT_TIMERule(filter);
            case "F02":
                return new RELATIVE_EVENT_TIMERule(filter);
            default:
                return null;
        }
    }
}
