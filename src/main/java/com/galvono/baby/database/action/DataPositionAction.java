/*
 * Stores DataPosition rows so that each name and type pair has at most one row. savePosition
 * borrows the id of an existing row with the same pair, which makes save() update that row instead
 * of inserting a second one. findPosition reads the row back.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.database.entity.DataPosition;

import org.litepal.LitePal;

/**
 * @ClassName DataPositionAction
 */
public class DataPositionAction {


  public static void savePosition(DataPosition dataPosition) {
    DataPosition findDataPosition = LitePal.where("name = ? and type = ?", dataPosition.getName(), "" + dataPosition.getType()).findFirst(DataPosition.class);
    if (findDataPosition != null) {
      // Giving the new object the stored id turns the following save into an update of that row.
      dataPosition.assignBaseObjId(findDataPosition.getId());
    }
    dataPosition.save();
  }

  public static DataPosition findPosition(String name, int type) {
    return LitePal.where("name = ? and type = ?", "" + name, "" + type).findFirst(DataPosition.class);
  }

}
