package org.litepal.crud;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for LitePal's base class of entities (org.litepal.crud.LitePalSupport). An object is
 * "saved" once it has a base id, the {@code id} of its row: {@link #save()} inserts it the first
 * time and rewrites that row afterwards, {@link #update(long)} writes the fields that differ from a
 * new object's to the row with that id, {@link #delete()} removes its row.
 * <p>
 * As in LitePal, {@code save()} of a saved object leaves a column alone when its field is null, and
 * leaves a List field's values alone when the List is null.
 */
public class LitePalSupport {

    /** The row id; 0 until saved. Transient so that Gson leaves it out of the entity's JSON. */
    transient long baseObjId;

    transient Set<String> fieldsToSetToDefault;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Forgets the row, so that the next save() inserts a new one. */
    public void clearSavedState() {
        baseObjId = 0;
    }

    /** Binds this object to the row with this id, so that save() rewrites that row. */
    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /** Inserts or rewrites this object's row; false if the database refused it. */
    public boolean save() {
        try {
            DataHandler.saveThrows(this);
            return true;
        } catch (RuntimeException e) {
            android.util.Log.e("LitePal", "save failed: " + e);
            return false;
        }
    }

    public void saveThrows() {
        DataHandler.saveThrows(this);
    }

    /** Updates the rows matching the conditions with this object's fields, or saves it when none matches. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        java.util.List<?> found = DataHandler.query(getClass(), new String[]{"id"}, conditions, null, null);
        if (found.isEmpty()) {
            return save();
        }
        for (Object row : found) {
            baseObjId = ((LitePalSupport) row).baseObjId;
            if (!save()) {
                return false;
            }
        }
        return true;
    }

    /** Writes the fields that differ from their defaults (and those passed to setToDefault) to row {@code id}. */
    public int update(long id) {
        return DataHandler.update(this, id);
    }

    /** As update(id), for every row matching the conditions. */
    public int updateAll(String... conditions) {
        return DataHandler.updateAll(this, conditions);
    }

    /** Deletes this object's row (and its List values); returns how many rows went. */
    public int delete() {
        return DataHandler.delete(this);
    }

    /** Makes the next update(id)/updateAll write this field's default value. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<>();
        }
        fieldsToSetToDefault.add(fieldName);
    }
}
