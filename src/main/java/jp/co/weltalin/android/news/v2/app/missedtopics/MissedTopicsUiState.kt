package jp.co.weltalin.android.news.v2.app.missedtopics

/**
 * Defaults give no articles and an empty read set, so nothing starts read.
 */
class MissedTopicsUiState(
    articles: List<MissedTopicsListItem> = emptyList(),
    readTopicsIdList: Set<String> = emptySet()
) : MissedTopicsBaseData(
    articles = articles,
    readTopicsIdList = readTopicsIdList
)
