package com.elmetia.open;

public interface KTChat$OnGroupMessageChangedListener {

  /**
   * Implementations are registered and removed through KTChat under a caller-chosen key.
   */
  public void onGroupMessageChanged(String groudID, int newCount);
}
