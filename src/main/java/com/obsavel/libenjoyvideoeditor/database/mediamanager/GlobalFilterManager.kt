/*
 * Creates, edits, times and removes global filter entries in a MediaDatabase's filterList.
 * addFilter builds an entry from either a material file or a built-in filter id and hands it to
 * addFilterEntity, which inserts it, sorts the list by start time and fits its span before the
 * next filter. updateFilterTime moves an entry's ends while keeping it between its neighbours,
 * which depends on that sorted order. Times are held in milliseconds in gVideoStartTime and
 * gVideoEndTime and copied to startTime and endTime in seconds.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import java.util.Collections
import java.util.Comparator

// Currently a no-op
fun EnMediaController.refreshCurrentFilter(mediaDatabase: MediaDatabase, fxFilterEntity: FxFilterEntity, effectOperateType: EffectOperateType) {
}

/**
 * Both ends are inclusive and the first match in list order is returned, so at a shared boundary
 * the earlier filter wins.
 */
fun MediaDatabase.getFxFilterEntityByTime(time: Int): FxFilterEntity? {
    var returnFxFilterEntity: FxFilterEntity? = null
    filterList.forEach {
        if (time.toLong() >= it.gVideoStartTime && time.toLong() <= it.gVideoEndTime) {
            if (returnFxFilterEntity == null) {
                returnFxFilterEntity = it
            }
        }
    }
    return returnFxFilterEntity
}

fun MediaDatabase.deleteFilter(fxFilterEntity: FxFilterEntity) {
    filterList.remove(fxFilterEntity)
}

/**
 * Changes the given entity in place and returns that same object, never null. An existing file at
 * materialPath sets filterId to -1 and loads it through initFilterEntity; otherwise the built-in
 * filterId is kept and the path cleared.
 */
fun MediaDatabase.updateFilter(id: Int, filterId: Int, materialPath: String, fxFilterEntity: FxFilterEntity): FxFilterEntity? {
    val newFilterEntity = fxFilterEntity
    newFilterEntity.filterPath = materialPath
    newFilterEntity.id = id
    if (FileUtil.isExistFile(materialPath)) {
        newFilterEntity.filterId = -1
        initFilterEntity(newFilterEntity)
    } else {
        newFilterEntity.filterId = filterId
        newFilterEntity.filterPath = ""
    }
    // Entries of type 0 get a default strength of 0.85.
    if (newFilterEntity.type == 0) {
        newFilterEntity.filterPower = 0.85f
    }
    return newFilterEntity
}

fun MediaDatabase.updateFilterTime(
        mediaController: EnMediaController,
        filterEntity: FxFilterEntity,
        gVideoStartTime: Long,
        gVideoEndTime: Long
): Boolean {
    val oldEndTime = filterEntity.gVideoEndTime
    var changed = true
    // Returns true whenever either requested time differs from the stored one, even if clamping
    // leaves the stored value as it was; only the changed ends are written.
    if (gVideoEndTime != oldEndTime && gVideoStartTime != filterEntity.gVideoStartTime) {
        val index = filterList.indexOf(filterEntity)
        // The end time may not pass the start of the next filter
        if (filterList.size != 1 && index != filterList.size - 1) {
            filterEntity.gVideoEndTime = gVideoEndTime
            val nextFilter = filterList[index + 1]
            // If the next filter starts at 5000 ms, a requested end of 6000 ms becomes 5000.
            if (filterEntity.gVideoEndTime > nextFilter.gVideoStartTime) {
                filterEntity.gVideoEndTime = nextFilter.gVideoStartTime
            }
        } else {
            filterEntity.gVideoEndTime = gVideoEndTime
        }
        // The start time may not precede the end of the previous filter
        if (filterList.size != 1 && index != 0) {
            filterEntity.gVideoStartTime = gVideoStartTime
            val previousFilter = filterList[index - 1]
            if (filterEntity.gVideoStartTime < previousFilter.gVideoEndTime) {
                filterEntity.gVideoStartTime = previousFilter.gVideoEndTime
            }
        } else {
            filterEntity.gVideoStartTime = gVideoStartTime
        }
        filterEntity.startTime = (filterEntity.gVideoStartTime) / 1000f
        filterEntity.endTime = (filterEntity.gVideoEndTime) / 1000f
    } else if (gVideoEndTime != oldEndTime) {
        val index = filterList.indexOf(filterEntity)
        if (filterList.size != 1 && index != filterList.size - 1) {
            filterEntity.gVideoEndTime = gVideoEndTime
            val nextFilter = filterList[index + 1]
            if (filterEntity.gVideoEndTime > nextFilter.gVideoStartTime) {
                filterEntity.gVideoEndTime = nextFilter.gVideoStartTime
            }
        } else {
            filterEntity.gVideoEndTime = gVideoEndTime
        }
        filterEntity.endTime = (filterEntity.gVideoEndTime) / 1000f
    } else if (gVideoStartTime != filterEntity.gVideoStartTime) {
        val index = filterList.indexOf(filterEntity)
        if (filterList.size != 1 && index != 0) {
            filterEntity.gVideoStartTime = gVideoStartTime
            val previousFilter = filterList[index - 1]
            if (filterEntity.gVideoStartTime < previousFilter.gVideoEndTime) {
                filterEntity.gVideoStartTime = previousFilter.gVideoEndTime
            }
        } else {
            filterEntity.gVideoStartTime = gVideoStartTime
        }
        filterEntity.startTime = (filterEntity.gVideoStartTime) / 1000f
    } else {
        changed = false
    }
    if (changed) {
        mediaController.refreshCurrentFilter(this, filterEntity, EffectOperateType.Update)
    }
    return changed
}

fun MediaDatabase.addFilterEntity(filterEntity: FxFilterEntity, fxBeginTime: Int): Boolean {
    filterEntity.gVideoStartTime = fxBeginTime.toLong()
    val filterList1 = mMediaCollection.filterList
    filterList1.add(filterEntity)
    // Start times are compared after truncation to Int.
    Collections.sort(filterList1, object : Comparator<FxFilterEntity> {
        override fun compare(o1: FxFilterEntity, o2: FxFilterEntity): Int {
            return o1.gVideoStartTime.toInt().compareTo(o2.gVideoStartTime.toInt())
        }
    })
    val indexOf = filterList1.indexOf(filterEntity)
    val count = filterList1.size
    // mediaTotalTime is scaled to milliseconds and bounds the last filter.
    val gVideoClipDur = (mediaTotalTime * 1000).toLong()
    val duration = 2000
    val lastFilterStartTime = if (count == 1 || indexOf == count - 1) {
        // 最后一个滤镜的情况
        gVideoClipDur
    } else {
        //不是最后一个滤镜的情况
        //获取后一个滤镜的起始时间
        filterList1[indexOf + 1].gVideoStartTime
    }
    //自定义滤镜起始时间距离后一个滤镜小于150ms认为不生效,过滤掉
    if (lastFilterStartTime - fxBeginTime < 150) {
        // Starting at 4900 ms with the next filter at 5000 ms leaves 100 ms, so the entry is taken
        // out again and the list is as before.
        filterList1.remove(filterEntity)
        return false
    } else {
        //默认添加的滤镜时长为2s
        //结束时间不超过后一个滤镜的起始时间。
        filterEntity.gVideoEndTime = filterEntity.gVideoStartTime + duration
        // Starting at 3000 ms with the next filter at 4000 ms, the 2000 ms default is cut to end
        // at 4000.
        if (filterEntity.gVideoEndTime > lastFilterStartTime) {
            filterEntity.gVideoEndTime = lastFilterStartTime
        }
    }
    filterEntity.startTime = (filterEntity.gVideoStartTime) / 1000f
    filterEntity.endTime = (filterEntity.gVideoEndTime) / 1000f
    // The uuid and nodeId are assigned only once the entry has been accepted.
    filterEntity.uuid = serialUUID
    filterEntity.nodeId = filterEntity.uuid
    return true
}

/**
 * Returns null when addFilterEntity rejects the start time, and the entry is then not left in
 * filterList.
 */
fun MediaDatabase.addFilter(id: Int, filterId: Int, materialPath: String, fxBeginTime: Int): FxFilterEntity? {
    val filterEntity = FxFilterEntity()
    filterEntity.id = id
    filterEntity.filterPath = materialPath
    if (FileUtil.isExistFile(materialPath)) {
        filterEntity.filterId = -1
        initFilterEntity(filterEntity)
    } else {
        filterEntity.filterId = filterId
        filterEntity.filterPath = ""
    }
    if (filterEntity.type == 0) {
        filterEntity.filterPower = 0.85f
    }

    return if (addFilterEntity(filterEntity, fxBeginTime)) {
        filterEntity
    } else {
        null
    }
}
