/*
 * Holds two untyped slots whose roles depend on the constructor used, and each method casts them
 * to the types it needs. Its uses include caching serializers by running the function in a_4 on a
 * miss, matching StudioItem ids across two lists, and reading a work spec's tags from Room. It
 * also queues stop requests on an executor and forwards observer calls to a_4 while b holds the
 * subscription.
 */
package androidx.work.impl.model

import android.database.Cursor

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken

import cn.thinkingdata.remoteconfig.task.b_2

import com.sysalor.quickart.ui.activity.studio.StudioItem

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper

import java.util.concurrent.atomic.AtomicReference

import kotlin.reflect.KClass

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.U_2
import kotlinx.serialization.internal.V_2
import kotlinx.serialization.internal.r_2

import observers.ResultObserver

import roomutil.QueryUtils

import runnables.StopWorkRunnable

import statements.InsertionAdapter
import statements.SharedStatement

import taskexecutor.WorkTaskExecutor

import viewtree.TreeProcessor

class u_2 : ResultObserver, V_2 {
    /**
     * A method called on an instance built by a non-matching constructor fails with
     * ClassCastException.
     */
    @JvmField
    val a_4: Any?

    @JvmField
    val b: Any?

    constructor() {
        a_4 = b_2(2)
        b = TreeProcessor(a_4)
    }

    constructor(o: Any?, o1: Any?) {
        a_4 = o
        b = o1
    }

    constructor(db: RoomDatabase) {
        a_4 = db
        b = InsertionAdapter(db, 7)
        SharedStatement(db, 21)
    }

    constructor(processor: Processor, workTaskExecutor: WorkTaskExecutor) {
        a_4 = processor
        b = workTaskExecutor
    }

    constructor(compute: (KClass<Any>, ArrayList<*>) -> KSerializer<Any?>?) {
        a_4 = compute
        b = r_2()
    }

    /**
     * Returns the cached serializer result for the class and type arguments,
     * computing and storing it on first use.
     */
    override fun a(key: KClass<Any>, types: ArrayList<*>): Result<KSerializer<Any?>?> {
        val serializers = ((b as r_2).get(key.java) as U_2).a
        // runCatching turns a thrown error into a failed Result, and getOrPut stores that too, so
        // a key whose computation failed keeps returning the failure without running a_4 again.
        return serializers.getOrPut(types) {
            runCatching {
                (a_4 as (KClass<Any>, ArrayList<*>) -> KSerializer<Any?>?).invoke(key, types)
            }
        }
    }

    /**
     * Returns true when the item at i in a_4 and the item at i1 in b have the same id.
     */
    fun b(i: Int, i1: Int): Boolean {
        return ((a_4 as ArrayList<*>)[i] as StudioItem).id ==
            ((b as List<*>)[i1] as StudioItem).id
    }

    /**
     * Returns the tags for the work spec identified by `id`.
     */
    fun c(id: String?): ArrayList<String?> {
        val query = RoomSQLiteQuery.t(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        // A null id binds SQL NULL, and work_spec_id=NULL matches no row, so the list comes back
        // empty.
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val db = a_4 as RoomDatabase
        db.b()
        val cursor: Cursor = QueryUtils.query(db, query, false)
        val list: ArrayList<String?>
        try {
            list = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                // A NULL tag column adds a null entry instead of being skipped.
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
        } finally {
            // Runs even if reading throws, so the cursor and query are always freed.
            cursor.close()
            query.release()
        }
        return list
    }

    fun d(workSpecId: StartStopToken, i: Int) {
        // The stop runs on the executor in b, not on the calling thread.
        val runnable = StopWorkRunnable(a_4 as Processor, workSpecId, false, i)
        (b as WorkTaskExecutor).execute(runnable)
    }

    override fun onComplete() {
        (a_4 as ResultObserver).onComplete()
    }

    override fun onError(e: Throwable) {
        (a_4 as ResultObserver).onError(e)
    }

    override fun onSubscribe(disposable: Disposable) {
        // setOnce keeps only the first disposable, and a later one is disposed and reported as a
        // protocol violation.
        DisposableHelper.setOnce(b as AtomicReference<Disposable>, disposable)
    }

    override fun onSuccess(value: Any?) {
        (a_4 as ResultObserver).onSuccess(value)
    }
}
