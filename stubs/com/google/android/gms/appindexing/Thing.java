// Stand-in for com.google.android.gms.appindexing.Thing of play-services-appindexing, which no
// registry serves. It has only the members the app calls.
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

/** A schema.org Thing: the object of an app indexing Action. */
public class Thing {

    final Bundle properties;

    Thing(@NonNull Bundle properties) {
        this.properties = properties;
    }

    /** Builds a Thing from its name, id and URL. */
    public static class Builder {

        private final Bundle properties = new Bundle();

        public Builder setName(String name) {
            properties.putString("name", name);
            return this;
        }

        public Builder setId(String id) {
            properties.putString("id", id);
            return this;
        }

        public Builder setUrl(Uri url) {
            properties.putString("url", url == null ? null : url.toString());
            return this;
        }

        public Thing build() {
            return new Thing(new Bundle(properties));
        }
    }
}
