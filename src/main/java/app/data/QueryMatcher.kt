/*
 * Holds an optional product id that serves as the query string, as the text to match against a
 * cursor range, and as the input to build().
 */
package app.data

import android.text.TextUtils
import androidx.emoji2.text.n_2
import androidx.emoji2.text.w_2
import com.android.billingclient.api.a_2

class QueryMatcher : AIEditorActivityCompanion, n_2 {
    @JvmField
    var productId: String? = null

    constructor() {}
    constructor(productId: String?, variant: Int) : this() {
        // при любом variant значение сохраняется одинаково
        this.productId = productId
    }

    override fun getQuery(): String? {
        return productId
    }

    override fun bind(statement: ProcessDialogDismissListener) {
        // привязывать нечего
    }

    /**
     * Compares the characters from cursorPos up to cursorMax with productId; a null productId
     * never matches a non-null range. On a match, c = 9 becomes (9 and 3) or 4 = 5.
     */
    override fun b(charSequence: CharSequence, cursorPos: Int, cursorMax: Int, metaState: w_2): Boolean {
        val charSequenceFromCursor = charSequence.subSequence(cursorPos, cursorMax)
        if (TextUtils.equals(charSequenceFromCursor, productId)) {
            // совпадение: сохраняем младшие два бита и выставляем флаг 4
            metaState.c = metaState.c and 3 or 4
            return false
        }

        return true
    }

    /**
     * Собирает продукт.
     *
     * @throw IllegalArgumentException, если продукт не определен.
     */
    fun build(): a_2 {
        // Only null is rejected; an empty productId still builds.
        if (productId == null) {
            throw IllegalArgumentException("Product type must be set")
        }

        return a_2(this)
    }

    override fun getResult(): Any {
        return this
    }
}
