package jp.co.weltalin.android.news.v2.app.prefecture

import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData

// 地方のエリア設定がない場合に利用する空データ
class EmptyAreaSettingData : AreaSettingData()
