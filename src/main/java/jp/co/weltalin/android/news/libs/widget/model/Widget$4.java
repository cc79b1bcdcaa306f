package jp.co.weltalin.android.news.libs.widget.model;

import io.reactivex.functions.Consumer;

import android.content.Intent;

import io.reactivex.disposables.Disposable;

/**
 * Fires at subscription, before any result arrives. Receivers see START first, then COMPLETE or
 * ERROR.
 */
class Widget$4 implements Consumer<Disposable> {
    Widget widget;

    @Override
    public void accept(Disposable disposable) throws Exception {
        Intent intent = new Intent("jp.co.weltalin.android.news.libs.widget.model.Widget.UPDATE_START");
        Widget.getContext(this.widget).sendBroadcast(intent);
    }
}
