/*
 * Stores holiday calendar data per year as LegalHolidayInfo rows. getMergedLegalHolidayInfo joins
 * the holiday and weekend lists of every stored year into one unsaved object. Lookup and deletion
 * work by year.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.database.entity.LegalHolidayInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class LegalHolidayAction {

  public static void saveLegalHolidayInfo(LegalHolidayInfo legalHolidayInfo) {
    // save() does not check whether a row for the same year already exists; deleteLegalHolidayInfo
    // removes a year's rows.
    legalHolidayInfo.save();
  }


  public static void deleteLegalHolidayInfo(int year) {
    LitePal.deleteAll(LegalHolidayInfo.class, "year = ?", year + "");
  }

  public static LegalHolidayInfo getMergedLegalHolidayInfo() {
    List<LegalHolidayInfo> legalHolidayInfoList = LitePal.findAll(LegalHolidayInfo.class);

    // An empty result still passes this check and yields an object with two empty lists.
    if (legalHolidayInfoList != null) {

      LegalHolidayInfo legalHolidayInfo = new LegalHolidayInfo();
      List<String> holidayList = new ArrayList<>();
      List<String> weekendList = new ArrayList<>();

      // Lists are appended in the order the rows come back, and any date repeated across years is
      // kept twice.
      for (LegalHolidayInfo info : legalHolidayInfoList) {
        holidayList.addAll(info.getHolidayList());
        weekendList.addAll(info.getWeekendList());
      }

      legalHolidayInfo.setHolidayList(holidayList);
      legalHolidayInfo.setWeekendList(weekendList);

      return legalHolidayInfo;
    }
    return null;

  }


  public static LegalHolidayInfo findLegalHolidayInfo(int year) {
    return LitePal.where("year = ?", year + "").findFirst(LegalHolidayInfo.class);
  }

  public static void refreshLegalHolidayInfo(int year) {
  }

}
