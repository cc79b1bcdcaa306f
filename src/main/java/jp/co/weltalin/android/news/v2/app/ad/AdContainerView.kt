package jp.co.weltalin.android.news.v2.app.ad

import android.content.Context
import android.widget.FrameLayout

/**
 * 広告を格納するコンテナ
 */
internal class AdContainerView(context: Context) : FrameLayout(context)
