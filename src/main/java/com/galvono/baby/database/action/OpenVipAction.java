/*
 * Keeps VIP purchase records as OpenVip rows. Saving stamps the logged-in user's id. Records are
 * listed per user and removed either as an object or by trade number.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.OpenVip;

import java.util.List;

import org.litepal.LitePal;

public class OpenVipAction {

  public static void saveOpenVip(OpenVip openVip) {
    openVip.setUserId(MyApplication.getInstance().getUser().getUserId());
    openVip.save();
  }

  public static void deleteOpenVip(OpenVip openVip) {
    openVip.delete();
  }

  public static void deleteOpenVipByTradeNo(String outTradeNo) {
    // This lookup is not limited to the current user. Only the first row with that trade number is
    // deleted, and nothing happens if none matches.
    OpenVip openVip = LitePal.where("outTradeNo = ?",outTradeNo)
        .findFirst(OpenVip.class);
    if (openVip != null) {
      openVip.delete();
    }
  }

  public static List<OpenVip> findUserOpenVips() {
    return LitePal.where("userId = ?", MyApplication.getInstance().getUser().getUserId() + "")
        .find(OpenVip.class);
  }

}
