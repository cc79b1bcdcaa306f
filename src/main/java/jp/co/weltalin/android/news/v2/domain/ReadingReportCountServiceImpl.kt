/*
 * Builds a reading report from stored read history by loading all entries, keeping those at or
 * after a start time, and counting them per category. The caller chooses which fixed code list in
 * ReadingReport the result follows. Codes with no reads get zero. Reads in categories outside the
 * chosen list still count toward the total but get no row.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single
import jp.co.weltalin.android.news.libs.category.model.Category
import jp.co.weltalin.android.news.v2.repository.ReadingHistoryRepositoryImpl

class ReadingReportCountServiceImpl(
    private val repository: ReadHistoryStore = ReadingHistoryRepositoryImpl(),
    private val categoryName: (String) -> String = { id -> Category.getName(id) }
) : ReadingReportRepository {
    override fun readCountByCategory(fromTime: Long, isRanking: Boolean): Single<ReadingReport> {
        return repository.load().map { readHistories ->
            val historyList = readHistories.filter { it.accessTime >= fromTime }
            val total = historyList.size
            // For example, categories [a, b, a] give {a=2, b=1}.
            val group = historyList.groupingBy { it.category }.eachCount()

            val rankingResult = if (isRanking) {
                ReadingReport.reportRankingCategoryList.map { code ->
                    ReadingReport.Category(
                        id = code,
                        label = categoryName(code),
                        count = group[code] ?: 0
                    )
                }
            } else {
                ReadingReport.reportCategoryList.map { code ->
                    ReadingReport.Category(
                        id = code,
                        label = categoryName(code),
                        count = group[code] ?: 0
                    )
                }
            }

            ReadingReport(totalCount = total, rankingResult)
        }
    }
}
