/*
 * Gson type token for deserializing JSON arrays into List<HttpFeedRecord>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.http.entity.HttpFeedRecord;

import java.util.List;

class FeedRecordListType extends TypeToken<List<HttpFeedRecord>> {
}
