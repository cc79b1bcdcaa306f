// Stand-in for com.google.android.gms.appindexing.Action of play-services-appindexing, which no
// registry serves. It has only the members the app calls.
package com.google.android.gms.appindexing;

import android.os.Bundle;

import androidx.annotation.NonNull;

/** A schema.org Action (e.g. ViewAction) on a Thing, reported to the app index. */
public class Action {

    final Bundle properties;

    Action(@NonNull Bundle properties) {
        this.properties = properties;
    }

    /** Builds an Action of a schema.org action type. */
    public static class Builder {

        private final Bundle properties = new Bundle();

        public Builder(String actionType) {
            properties.putString("type", actionType);
        }

        public Builder setObject(Thing thing) {
            properties.putBundle("object", thing == null ? null : thing.properties);
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            properties.putString("actionStatus", actionStatus);
            return this;
        }

        public Action build() {
            return new Action(new Bundle(properties));
        }
    }
}
