package jp.co.weltalin.android.news.libs.widget.model;

import io.reactivex.functions.Consumer;

import android.content.Intent;

/**
 * Signals that the load failed. The Throwable is not passed on.
 */
class Widget$2 implements Consumer<Throwable> {
    Widget widget;

    @Override
    public void accept(Throwable th) throws Exception {
        // Only the action is sent; receivers get no error details.
        Intent intent = new Intent("jp.co.weltalin.android.news.libs.widget.model.Widget.UPDATE_ERROR");
        Widget.getContext(this.widget).sendBroadcast(intent);
    }
}
