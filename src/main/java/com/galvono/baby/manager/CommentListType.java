/*
 * Gson type token for deserializing JSON arrays into List<Comment>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.database.entity.Comment;

import java.util.List;

class CommentListType extends TypeToken<List<Comment>> {
}
