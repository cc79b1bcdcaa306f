/*
 * Defines a one-method task contract; its nested task checks that a hierarchy id is present before
 * initialising the AppUtil library with the application context.
 */
package analytics

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.libs.tools.RennoZo

interface AppTask {
    /**
     * タスクを実行
     */
    fun execute()

    class AppUtilTask(private val hierarchyId: String?) : AppTask {
        override fun execute() {
            // A null or empty id logs an error and skips initialisation.
            if (hierarchyId.isNullOrEmpty()) {
                RennoZo.error(this::class.simpleName, "execute param invalid")
                return
            }

            AppUtil.initLibrary(ContextUtils.getAppContext())
        }
    }
}
