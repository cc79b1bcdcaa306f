package jp.co.weltalin.android.news.libs.widget.model;

import io.reactivex.functions.Consumer;

import android.content.Intent;

import jp.co.weltalin.android.news.v2.domain.TopicsListService;

/**
 * Signals a successful list load. The field widget must be set before accept runs.
 */
class Widget$1 implements Consumer<TopicsListService.ListResponse> {
    Widget widget;

    @Override
    public void accept(TopicsListService.ListResponse listResponse) throws Exception {
        // Same action as Widget$3, so receivers can't tell these two paths apart.
        Intent intent = new Intent("jp.co.weltalin.android.news.libs.widget.model.Widget.UPDATE_COMPLETE");
        Widget.getContext(this.widget).sendBroadcast(intent);
    }
}
