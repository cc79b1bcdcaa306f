/*
 * Serves topic lists from a TopicsRepository and sorts them before callers see them.
 * loadLatestList orders by createTime, newest first, and drops repeated IDs. loadList and
 * loadListFromLocal order by ascending priority. The freshness checks pass the current wall-clock
 * time to the repository.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.topicslist.TopicsListRepository

class TopicsListService(private val repository: TopicsRepository = TopicsListRepository()) : TopicsListLoader {

    override fun loadFromLocal(id: String, category: String): Topics? {
        return repository.loadFromLocal(id, category)
    }

    fun hasExtra(): Boolean {
        // Reads the local "top" list and is true if any topic in it is flagged extra.
        return loadListFromLocal("top").filter { it.isExtra }.count() > 0
    }

    fun needsShowReloadAppealModule(): Boolean {
        return repository.needsShowReloadAppealModule(System.currentTimeMillis())
    }

    fun needsUpdate(): Boolean = repository.needUpdateTopics(System.currentTimeMillis())

    override fun loadLatestList(): io.reactivex.Single<List<Topics>> {
        // Sorting before distinctBy keeps the newest topic among those sharing an ID, because
        // distinctBy keeps the first one it meets.
        return repository.loadList().map { response -> response.list.sortedWith(CreateTimeComparator()).distinctBy { it.id } }
    }

    @JvmOverloads
    fun loadList(category: String = "", force: Boolean = false): io.reactivex.Single<ListResponse> {
        return repository.loadList(category, force).map {
            it.copy(list = it.list.sortedWith(LoadListPriorityComparator()))
        }
    }

    fun loadListFromLocal(category: String = ""): List<Topics> = repository.loadListFromLocal(category).sortedWith(TopicsPriorityComparator())

    data class ListResponse(
            val list: List<Topics>,
            val isUpdate: Boolean
    ) {
        override fun toString(): String = "Response(list=${list}, isUpdate=${isUpdate})"
    }
}
