package cn.thinkingdata.strategy.rules

import android.app.Application
import cn.thinkingdata.strategy.rules.api.EventContext
import cn.thinkingdata.strategy.rules.filters.contition.EQRule
import cn.thinkingdata.strategy.rules.filters.contition.GTRule
import cn.thinkingdata.strategy.rules.support.composite.ActivationRuleGroup
import cn.thinkingdata.strategy.rules.support.composite.UnitRuleGroup
import com.sysalor.quickart.testing.AppTestRunner
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class ConditionRuleTest {

    private fun filter(symbol: String, column: String, type: String, vararg values: Any) =
        JSONObject().put("calcuSymbol", symbol).put("columnName", column).put("columnType", type)
            .put("ftv", JSONArray(values.toList()))

    private fun event(vararg facts: Pair<String, Any>) =
        EventContext().apply { facts.forEach { (name, value) -> putFact(name, value) } }

    @Test
    fun eventNameRuleHoldsOnlyForThatEvent() {
        val rule = EQRule(filter("C00", "#event_name", "varchar", "purchase"))

        assertTrue(rule.`when`(event("#event_name" to "purchase")))
        assertFalse(rule.`when`(event("#event_name" to "app_open")))
    }

    @Test
    fun missingPropertyFailsUnlessPreset() {
        assertFalse(GTRule(filter("C03", "level", "integer", 3)).`when`(event("#event_name" to "x")))
        assertTrue(GTRule(filter("C03", "level", "integer", 3)).`when`(event("level" to 4)))
        // A preset column ("#...") the event lacks does not hold the event back.
        assertTrue(EQRule(filter("C00", "#os", "varchar", "Android")).`when`(event("#event_name" to "x")))
    }

    @Test
    fun ruleGroupFiresOnTheMatchingEvent() {
        val purchase = EQRule(filter("C00", "#event_name", "varchar", "purchase"))
        val bigSpend = GTRule(filter("C03", "amount", "integer", 100))
        val all = UnitRuleGroup().apply { addRule(purchase); addRule(bigSpend) }
        val any = ActivationRuleGroup().apply { addRule(purchase); addRule(bigSpend) }

        assertTrue(all.evaluate(event("#event_name" to "purchase", "amount" to 150)))
        assertFalse(all.evaluate(event("#event_name" to "purchase", "amount" to 50)))
        assertTrue(any.evaluate(event("#event_name" to "purchase", "amount" to 50)))
        assertFalse(any.evaluate(event("#event_name" to "app_open", "amount" to 50)))
    }

    @Test
    fun objectWithoutRuleAnnotationIsRefused() {
        assertThrows(IllegalArgumentException::class.java) { UnitRuleGroup().addRule(Any()) }
    }
}
