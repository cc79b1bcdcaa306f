/*
 * Forwards every call to a DomesticStateRepository, a DomesticRepository unless another is
 * injected, and adds no logic of its own.
 */
package jp.co.weltalin.android.news.v2.domain

class DomesticStateStore(
    private val repository: DomesticStateRepository = jp.co.weltalin.android.news.v2.repository.DomesticRepository()
) {

    fun isDomestic() = repository.isDomestic()

    fun isDone() = repository.isDone()

    fun save(isDomestic: Boolean) {
        repository.save(isDomestic)
    }
}
