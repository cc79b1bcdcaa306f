package jp.co.weltalin.android.news.libs.widget.model;

import io.reactivex.functions.Action;

import android.content.Intent;

/**
 * Completion path. It sends the same UPDATE_COMPLETE action as Widget$1.
 */
class Widget$3 implements Action {
    Widget widget;

    @Override
    public void run() throws Exception {
        Intent intent = new Intent("jp.co.weltalin.android.news.libs.widget.model.Widget.UPDATE_COMPLETE");
        Widget.getContext(this.widget).sendBroadcast(intent);
    }
}
