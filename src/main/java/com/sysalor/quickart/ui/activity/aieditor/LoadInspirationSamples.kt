package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.template.getInstance
import com.sysalor.quickart.ui.model.MaterialAllBean
import com.sysalor.quickart.ui.model.MaterialBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * 灵感样例取 materialName="EditorMaterial2026" 的素材列表。
 *
 * 过滤：
 *  - 去掉 materialPaper 为空白的项
 *  - 去掉默认素材
 *
 * 拉取失败 / 解析异常 → 空列表
 */
internal suspend fun AIEditorActivity.loadInspirationSamples(): List<MaterialBean> {
    return try {
        // A result that is not a MaterialAllBean, or has a null list, becomes an empty list.
        val data = TemplateRepository.getInstance()
            .getMaterialList(this, "EditorMaterial2026")
        (data as? MaterialAllBean)?.materialBeanList
            .orEmpty()
            .filter { !it.materialPaper.isBlank() }
            .filter { !isDefaultMaterial(it) }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        // Coroutine cancellation is rethrown above; any other failure returns an empty list.
        emptyList()
    }
}

/** A default material is the placeholder entry with no id, which the list answer may carry. */
internal fun isDefaultMaterial(bean: MaterialBean): Boolean = bean.id == 0
