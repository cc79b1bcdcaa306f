/*
 * Room queries over the TopicsDto table, with reads, deletes and counts for the whole table or for
 * one category.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

import io.reactivex.Single
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TopicsDao {

    /**
     * Runs synchronously on the calling thread, which Room rejects on the main thread by default.
     */
    @Query("SELECT * FROM TopicsDto WHERE id = :id")
    fun select(id: String): TopicsEntity

    /**
     * Gives null when no row matches both the id and the category.
     */
    @Query("SELECT * FROM TopicsDto WHERE id = :id AND category = :category")
    fun select(id: String, category: String): TopicsEntity?

    @Query("SELECT * FROM TopicsDto")
    fun selectList(): Single<List<TopicsEntity>>

    @Query("SELECT * FROM TopicsDto WHERE category = :category")
    fun selectList(category: String): Single<List<TopicsEntity>>

    /**
     * With the default ABORT strategy, an existing key fails the whole insert.
     */
    @Insert
    fun insert(list: List<TopicsEntity>)

    @Update
    fun update(topics: TopicsEntity)

    @Query("DELETE FROM TopicsDto")
    fun delete()

    @Query("DELETE FROM TopicsDto WHERE category = :category")
    fun delete(category: String)

    @Query("SELECT COUNT(*) FROM TopicsDto")
    fun count(): Single<Int>

    @Query("SELECT COUNT(*) FROM TopicsDto WHERE category = :category")
    fun count(category: String): Single<Int>
}
